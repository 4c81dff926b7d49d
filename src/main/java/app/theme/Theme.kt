package app.theme

import androidx.compose.ui.graphics.Color
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts

// The import sheet's and the account card's names for the palette and the mono font.

typealias ComposeColors = GlassColors

typealias Fonts = GlassFonts

val Accent: Color get() = GlassColors.Accent

val GlassBorder: Color get() = GlassColors.GlassBorder

val TextMuted: Color get() = GlassColors.TextMuted

val TextPrimary: Color get() = GlassColors.TextPrimary
