// Minified holder of material-icons-extended Rounded icons (R8 merge): the cached backing fields
// that the UI files fill by building the path themselves, and icon getters.
@file:Suppress("ClassName")

package n

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.ui.graphics.vector.ImageVector

object o_2 {
    /** backing field of Icons.Rounded.DeleteSweep */
    @JvmStatic var j: ImageVector? = null
    /** backing field of Icons.Rounded.Logout */
    @JvmStatic var l_3: ImageVector? = null
    /** confirm-type buttons (log in, redeem, bind, import, set current) */
    @JvmStatic fun n(): ImageVector = Icons.Rounded.CheckCircle
    /** the 测速 (latency test) button */
    @JvmStatic fun r(): ImageVector = Icons.Rounded.Speed
}
