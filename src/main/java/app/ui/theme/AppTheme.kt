package app.ui.theme

import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts

// The node picker's names for the palette and the mono font.

typealias AppColors = GlassColors

typealias AppFonts = GlassFonts
