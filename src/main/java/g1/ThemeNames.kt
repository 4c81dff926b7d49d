// Minified names of the app's own palette and fonts (R8-renamed GlassColors / GlassFonts, see
// gaps/app.md §4). Colours are packed Longs (Color.value). The widget/theme pieces are being
// written in another branch; until that lands these hold stand-in values.
@file:Suppress("ClassName")

package g1

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

private fun packed(argb: Long) = Color(argb).value.toLong()

/** the app palette */
object n_2 {
    // TODO(widgets): forward each colour to app.ui.glass.GlassColors (d link, e accent/ON, h warning,
    // i danger, j primary text, k muted/idle, l secondary text)
    @JvmField val d: Long = packed(0xFF0A84FF)
    @JvmField val e: Long = packed(0xFF30D158)
    @JvmField val h: Long = packed(0xFFFF9F0A)
    @JvmField val i: Long = packed(0xFFFF453A)
    @JvmField val j: Long = packed(0xFF1C1C1E)
    @JvmField val k: Long = packed(0xFF8E8E93)
    @JvmField val l: Long = packed(0xFF636366)
}

/** the app fonts */
object o_2 {
    @JvmField val c: FontFamily = FontFamily.Monospace // TODO(widgets): forward to app.ui.glass.GlassFonts.monospace
}
