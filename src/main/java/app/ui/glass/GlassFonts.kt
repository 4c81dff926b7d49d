package app.ui.glass

import androidx.compose.ui.text.font.FontFamily

/** The one extra font the screens use: monospace, for log lines, the diagnosis report, URLs and figures. */
object GlassFonts {
    val Mono: FontFamily = FontFamily.Monospace
}
