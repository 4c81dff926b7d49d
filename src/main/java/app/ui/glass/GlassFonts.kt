package app.ui.glass

import androidx.compose.ui.text.font.FontFamily

/**
 * The one extra font the screens use: monospace, for log lines, the diagnosis report, URLs and
 * figures. The other names point at it.
 */
object GlassFonts {
    val Mono: FontFamily = FontFamily.Monospace

    @get:JvmName("getMonoCamel") val mono get() = Mono
    val monospace get() = Mono
    val Report get() = Mono
    val Detail get() = Mono
    val label get() = Mono
}
