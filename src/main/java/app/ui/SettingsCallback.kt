/*
 * Handles a change of the floating ball switch. The new switch value arrives as the Boolean
 * argument of invoke. Turning the switch off writes floatBall = false through the view model.
 * Turning it on first needs the overlay permission; without it, the system permission screen opens
 * through the given launcher.
 */
package app.ui

import androidx.activity.result.ActivityResultLauncher

import androidx.compose.runtime.State

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

import kotlin.jvm.internal.Ref

/**
 * The fields are untyped and cast inside invoke. Only branch 0 has any behaviour; any other value
 * just returns Unit.
 */
class SettingsCallback(
    val target: Any?,
    val context: Any?,
    val argument: Any?,
    val extra: Any?,
    val branch: Int
) : kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                val enabled = p1 as Boolean
                val settingsState = extra as State<*>
                val viewModel = target as AppViewModel
                if (!enabled) {
                    viewModel.updateSettings((settingsState.value as AppSettings).copy(floatBall = false))
                } else {
                    val context = context as Context
                    // When the permission is missing, the settings are not updated here.
                    if (Settings.canDrawOverlays(context)) {
                        viewModel.updateSettings((settingsState.value as AppSettings).copy(floatBall = true))
                        viewModel.banner("悬浮球已开启，回到桌面即可看到")
                    } else {
                        // Overlay permission missing: open the system permission screen
                        val intent = Intent(
                            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + context.packageName)
                        )
                        (argument as ActivityResultLauncher<Intent>).launch(intent)
                    }
                }
            }
        }
        return Unit
    }
}
