// Minified androidx.compose.ui names (Modifier and Alignment companions).
@file:Suppress("ClassName")

package P

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Modifier.Companion */
object i_2 {
    @JvmField val b: Modifier = Modifier
}

/** Alignment.Companion */
object a_2 {
    @JvmField val l: Alignment = Alignment.Center
    @JvmField val o: Alignment.Vertical = Alignment.Top
    @JvmField val p: Alignment.Vertical = Alignment.CenterVertically
    @JvmField val r: Alignment.Horizontal = Alignment.Start
}
