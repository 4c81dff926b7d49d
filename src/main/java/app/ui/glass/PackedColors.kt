package app.ui.glass

import androidx.compose.ui.graphics.Color

/**
 * The palette as the compiled-Compose UI files carry colours: packed Longs (Color.value), each
 * taken from its one definition in [GlassColors]. Only the names those files read are here.
 */
object PackedColors {
    @JvmField val Accent = packed(GlassColors.Accent)
    @JvmField val AccentAlt = packed(GlassColors.AccentAlt)
    @JvmField val Highlight = packed(GlassColors.Highlight)
    @JvmField val Success = packed(GlassColors.Success)
    @JvmField val Warning = packed(GlassColors.Warning)
    @JvmField val Danger = packed(GlassColors.Danger)
    @JvmField val TextPrimary = packed(GlassColors.TextPrimary)
    @JvmField val TextSecondary = packed(GlassColors.TextSecondary)
    @JvmField val TextMuted = packed(GlassColors.TextMuted)
    @JvmField val Neutral = packed(GlassColors.Neutral)
}

/** a colour as compiled code carries it: Color.value as a Long */
internal fun packed(color: Color): Long = color.value.toLong()

/** the colour of a packed Long */
internal fun colorOf(packed: Long): Color = Color(packed.toULong())

/** the packed colour with its alpha set to [alpha] (Color.copy(alpha = alpha)) */
internal fun withAlpha(packed: Long, alpha: Float): Long = packed(colorOf(packed).copy(alpha = alpha))
