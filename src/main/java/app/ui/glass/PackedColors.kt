package app.ui.glass

import androidx.compose.ui.graphics.Color

/**
 * The palette as the compiled-Compose UI files carry colours: packed Longs (Color.value), each
 * taken from its one definition in [GlassColors]. A file that reads palette names as Longs imports
 * this object under the palette name it uses (`as GlassColors`, `as ComposeColors`). Only the
 * names those files read are here.
 */
object PackedColors {
    // GlassColors' camel-case names
    @JvmField val accent = packed(GlassColors.accent)
    @JvmField val caution = packed(GlassColors.caution)
    @JvmField val danger = packed(GlassColors.danger)
    @JvmField val highlight = packed(GlassColors.highlight)
    @JvmField val info = packed(GlassColors.info)
    @JvmField val muted = packed(GlassColors.muted)
    @JvmField val neutral = packed(GlassColors.neutral)
    @JvmField val positive = packed(GlassColors.positive)
    @JvmField val primaryText = packed(GlassColors.primaryText)
    @JvmField val secondaryAccent = packed(GlassColors.secondaryAccent)
    @JvmField val success = packed(GlassColors.success)
    @JvmField val textPrimary = packed(GlassColors.textPrimary)
    @JvmField val textSecondary = packed(GlassColors.textSecondary)

    // the capitalised names (app.theme.ComposeColors)
    @JvmField val Accent = packed(GlassColors.Accent)
    @JvmField val Danger = packed(GlassColors.Danger)
    @JvmField val Highlight = packed(GlassColors.Highlight)
    @JvmField val Muted = packed(GlassColors.Muted)
    @JvmField val Primary = packed(GlassColors.Primary)
    @JvmField val TextPrimary = packed(GlassColors.TextPrimary)
    @JvmField val TextSecondary = packed(GlassColors.TextSecondary)
    @JvmField val TextMuted = packed(GlassColors.TextMuted)
    @JvmField val Success = packed(GlassColors.Success)
    @JvmField val Warning = packed(GlassColors.Warning)
    @JvmField val linkColor = packed(GlassColors.linkColor)
}

/** a colour as compiled code carries it: Color.value as a Long */
internal fun packed(color: Color): Long = color.value.toLong()

/** the colour of a packed Long */
internal fun colorOf(packed: Long): Color = Color(packed.toULong())

/** the packed colour with its alpha set to [alpha] (Color.copy(alpha = alpha)) */
internal fun withAlpha(packed: Long, alpha: Float): Long = packed(colorOf(packed).copy(alpha = alpha))
