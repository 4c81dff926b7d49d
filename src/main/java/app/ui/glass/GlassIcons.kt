package app.ui.glass

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons named by the glass widgets' callers. */
object GlassIcons {
    /** The per-app picker button of the routing section. */
    val AppPicker: ImageVector get() = Icons.Rounded.Apps
}
