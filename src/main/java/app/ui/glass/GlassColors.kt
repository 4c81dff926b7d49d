package app.ui.glass

import androidx.compose.ui.graphics.Color

/**
 * The app's palette for its dark glass look: dark translucent cards over a near-black backdrop,
 * light text, and five state colours that stay apart from each other (accent blue, highlight
 * violet, success green, warning amber, danger red).
 */
object GlassColors {
    val Accent = Color(0xFF5B8CFF)
    val AccentAlt = Color(0xFF38BDF8)
    val AccentSoft = Color(0xFF9DB8FF)
    val Highlight = Color(0xFFB18CFF)
    val Success = Color(0xFF34D399)
    val Warning = Color(0xFFFBBF24)
    val Danger = Color(0xFFF87171)
    val TextTitle = Color(0xFFF8FAFC)
    val TextPrimary = Color(0xFFEEF2F7)
    val TextSecondary = Color(0xFFB4BFCE)
    val TextMuted = Color(0xFF8D99AB)
    val TextHint = Color(0xFF808CA1)
    val Neutral = Color(0xFFCBD5E1)
    val Outline = Color(0xFF6B778C)
    val Divider = Color(0x1FFFFFFF)
    val GlassBorder = Color(0x2EFFFFFF)

    /** Fill of a card or sheet; the backdrop shows faintly through it. */
    val Surface = Color(0xB8141A2C)
}
