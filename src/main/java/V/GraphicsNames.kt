// Minified androidx.compose.ui.graphics names; colours travel as packed Longs (Color.value).
@file:Suppress("ClassName")

package V

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import app.ui.glass.colorOf
import app.ui.glass.packed

typealias L_2 = SolidColor

/** Color: V.q_2(packed) boxes a packed colour; b is Color.Black, b(packed, alpha) is copy(alpha). */
object q_2 {
    operator fun invoke(packed: Long): Color = colorOf(packed)

    val b: Color = Color.Black

    @JvmStatic fun b(packed: Long, alpha: Float): Long = packed(colorOf(packed).copy(alpha = alpha))
}
