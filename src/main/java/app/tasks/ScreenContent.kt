/*
 * A composable lambda that renders one of three screens for the view model. Screen 0 gives the
 * main content, 1 the proxy screen, and any other value the settings screen.
 */
package app.tasks

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import app.main.MainContent
import app.ui.ProxyScreen
import app.ui.SettingsScreen
import com.talvino.control.AppViewModel
import kotlin.jvm.internal.Lambda

class ScreenContent(
    private val model: AppViewModel,
    private val flags: Int,
    private val screen: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (screen) {
            0 -> {
                // Each branch sets bit 0 of the captured flags before passing them through
                // updateChangedFlags, so the callee gets the same adjusted flags whichever screen
                // is shown.
                val nextFlags = updateChangedFlags(flags or 1)
                MainContent(model, composer, nextFlags)
            }
            1 -> {
                val nextFlags2 = updateChangedFlags(flags or 1)
                ProxyScreen(model, composer, nextFlags2)
            }
            else -> {
                val nextFlags3 = updateChangedFlags(flags or 1)
                SettingsScreen(model, composer, nextFlags3)
            }
        }
    }
}
