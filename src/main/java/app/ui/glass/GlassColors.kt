package app.ui.glass

import androidx.compose.ui.graphics.Color

/**
 * The app's palette for its dark glass look: dark translucent cards over a near-black backdrop,
 * light text, and five state colours that stay apart from each other (accent blue, highlight
 * violet, success green, warning amber, danger red).
 *
 * Each colour is defined once in the first block; the names below it are the other names the
 * screens read, each pointing at one of those. The camel-case twins of a capitalised name get
 * their own JVM getter name, since `Accent` and `accent` would both compile to getAccent.
 */
object GlassColors {
    val Accent = Color(0xFF5B8CFF)
    val AccentAlt = Color(0xFF38BDF8)
    val accentSoft = Color(0xFF9DB8FF)
    val Highlight = Color(0xFFB18CFF)
    val Success = Color(0xFF34D399)
    val Warning = Color(0xFFFBBF24)
    val Danger = Color(0xFFF87171)
    val TextTitle = Color(0xFFF8FAFC)
    val TextPrimary = Color(0xFFEEF2F7)
    val TextSecondary = Color(0xFFB4BFCE)
    val TextMuted = Color(0xFF8D99AB)
    val TextHint = Color(0xFF808CA1)
    val neutral = Color(0xFFCBD5E1)
    val outline = Color(0xFF6B778C)
    val Divider = Color(0x1FFFFFFF)
    val GlassBorder = Color(0x2EFFFFFF)

    /** Fill of a card or sheet; the backdrop shows faintly through it. */
    val Surface = Color(0xB8141A2C)

    // Accent family
    val AccentSecondary get() = AccentAlt
    val secondaryAccent get() = AccentAlt
    val Info get() = AccentAlt
    @get:JvmName("getInfoCamel") val info get() = AccentAlt
    val linkColor get() = AccentAlt
    val Primary get() = Accent
    @get:JvmName("getPrimaryCamel") val primary get() = Accent
    @get:JvmName("getAccentCamel") val accent get() = Accent
    val selected get() = Accent
    @get:JvmName("getHighlightCamel") val highlight get() = Highlight

    // States
    @get:JvmName("getSuccessCamel") val success get() = Success
    val successColor get() = Success
    val positive get() = Success
    val green get() = Success
    @get:JvmName("getWarningCamel") val warning get() = Warning
    val warningColor get() = Warning
    val caution get() = Warning
    @get:JvmName("getDangerCamel") val danger get() = Danger
    val dangerColor get() = Danger
    val error get() = Danger
    val red get() = Danger

    // Text
    val text get() = TextPrimary
    val primaryText get() = TextPrimary
    @get:JvmName("getTextPrimaryCamel") val textPrimary get() = TextPrimary
    @get:JvmName("getTextSecondaryCamel") val textSecondary get() = TextSecondary
    val secondaryText get() = TextSecondary
    val iconTint get() = TextSecondary
    val Muted get() = TextMuted
    @get:JvmName("getMutedCamel") val muted get() = TextMuted
    val mutedColor get() = TextMuted
    @get:JvmName("getTextMutedCamel") val textMuted get() = TextMuted
    val hint get() = TextHint
    val neutralColor get() = neutral
    @get:JvmName("getDividerCamel") val divider get() = Divider
}
