package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.NetworkCheck
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.ui.graphics.vector.ImageVector

/** The update section's button icons: download when an update exists, refresh otherwise. */
object AppIcons {
    fun download(): ImageVector = Icons.Rounded.Download

    fun refresh(): ImageVector = Icons.Rounded.Refresh
}

/** The icon of the console's update card. */
val updateIcon: ImageVector get() = Icons.Rounded.SystemUpdate

/** The icon of the "log in to sync" hint. */
fun loginIcon(): ImageVector = Icons.AutoMirrored.Rounded.Login

/** The icon of the egress card (the public IP the traffic leaves from). */
fun egressIcon(): ImageVector = Icons.Rounded.Public

/** The icon of the egress card's check button. */
fun egressCheckIcon(): ImageVector = Icons.Rounded.NetworkCheck

/** A plain diamond standing in for the app's logo in the about card; there is no logo art. */
fun appLogoIcon(): ImageVector = appLogo

private val appLogo: ImageVector = materialIcon(name = "AppLogo") {
    materialPath {
        moveTo(12f, 2f)
        lineTo(22f, 12f)
        lineTo(12f, 22f)
        lineTo(2f, 12f)
        close()
    }
}

/**
 * The rounded icons that the compiled UI files build path by path (Delete, DeleteSweep, Logout,
 * Timer), each kept here once built, as the icon's own getter keeps it.
 */
object IconCache {
    @JvmStatic var delete: ImageVector? = null
    @JvmStatic var deleteSweep: ImageVector? = null
    @JvmStatic var logout: ImageVector? = null
    @JvmStatic var timer: ImageVector? = null
}
