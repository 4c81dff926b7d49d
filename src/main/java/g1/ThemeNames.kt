// Minified names of the app's own palette and fonts (R8-renamed GlassColors / GlassFonts, see
// gaps/app.md §4). Colours are packed Longs (Color.value) of the palette's one definition.
@file:Suppress("ClassName")

package g1

import androidx.compose.ui.text.font.FontFamily
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts
import app.ui.glass.packed

/** the app palette */
object n_2 {
    /** link / action label */
    @JvmField val d: Long = packed(GlassColors.linkColor)
    /** ON / running / normal */
    @JvmField val e: Long = packed(GlassColors.Success)
    /** warning / connecting */
    @JvmField val h: Long = packed(GlassColors.Warning)
    /** error / danger */
    @JvmField val i: Long = packed(GlassColors.Danger)
    /** primary text */
    @JvmField val j: Long = packed(GlassColors.TextPrimary)
    /** idle / muted */
    @JvmField val k: Long = packed(GlassColors.TextMuted)
    /** secondary text */
    @JvmField val l: Long = packed(GlassColors.TextSecondary)
}

/** the app fonts */
object o_2 {
    @JvmField val c: FontFamily = GlassFonts.monospace
}
