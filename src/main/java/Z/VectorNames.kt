// Minified androidx.compose.ui.graphics.vector names: the ImageVector builder of a material icon
// and the path nodes the UI files add by hand.
@file:Suppress("ClassName", "UNCHECKED_CAST")

package Z

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

typealias m_2 = PathNode.MoveTo
typealias q_2 = PathNode.RelativeHorizontalTo
typealias p_2 = PathNode.RelativeCurveTo
typealias j_2 = PathNode.CurveTo

/** PathNode.Close */
object i_2 {
    @JvmField val b: PathNode = PathNode.Close
}

/** ImageVector.Builder(name) with the material icon size: 24dp on a 24x24 viewport. */
class d_2(name: String) {
    private val builder = ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)

    /** build() */
    fun b(): ImageVector = builder.build()

    companion object {
        /** addPath(pathData, fill = fill), the other path attributes at their defaults */
        @JvmStatic fun a(builder: d_2, pathData: List<*>, fill: Brush) {
            builder.builder.addPath(pathData as List<PathNode>, fill = fill)
        }
    }
}
