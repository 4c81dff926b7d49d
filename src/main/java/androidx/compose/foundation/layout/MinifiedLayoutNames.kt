// Minified names in androidx.compose.foundation.layout used by the compiled-Compose UI files:
// d_2 = SizeKt, c_2 = PaddingKt (dimensions in dp, passed as Float).
@file:Suppress("ClassName")

package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** SizeKt */
object d_2 {
    /** fillMaxWidth(fraction) */
    @JvmStatic fun b(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)
    /** height(height.dp) */
    @JvmStatic fun c(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)
    /** width(width.dp) */
    @JvmStatic fun k(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)
}

/** PaddingKt */
object c_2 {
    /** padding(horizontal, vertical) */
    @JvmStatic fun g(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal.dp, vertical.dp)

    /** padding$default(start, top, end, bottom, mask): bit i set -> side i takes its default 0.dp */
    @JvmStatic fun i(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier {
        fun side(value: Float, bit: Int) = if (mask and (1 shl bit) != 0) 0.dp else value.dp
        return modifier.padding(side(start, 0), side(top, 1), side(end, 2), side(bottom, 3))
    }
}
