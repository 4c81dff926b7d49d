// Minified androidx.compose.foundation.shape name: RoundedCornerShapeKt.
@file:Suppress("ClassName")

package v

import androidx.compose.foundation.shape.RoundedCornerShape

/** RoundedCornerShapeKt */
object e_2 {
    /** RoundedCornerShape(percent) */
    @JvmStatic fun a(percent: Int): RoundedCornerShape = RoundedCornerShape(percent)
}
