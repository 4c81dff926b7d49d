/*
 * The main screen is a column. The selected tab's page fills the space above a glass tab bar, and
 * a banner floats over the page. render is the entry from an explicit composer. The tab index is
 * kept in saveable state, and tapping the tab bar writes to it, which swaps the page. Banner text
 * is collected from the view model, and each new value restarts BannerAutoClear.
 */
package screen

import app.compose.runComposable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Dashboard
import androidx.compose.material.icons.rounded.Hub
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tasks.BannerAutoClear
import app.tasks.DelayedAction
import app.tasks.ScreenContent
import app.ui.HomeScreen
import app.ui.glass.GlassColors
import app.ui.glass.GlassTabList
import app.ui.util.GlassSurface
import com.talvino.control.AppViewModel

/** The main screen: the page of the selected tab above the tab bar, and the banner line. */
object MainScreen {
    /** From an explicit composer (app.tasks.MainContent variant 0). */
    fun render(vm: AppViewModel, composer: Composer, changed: Int) = composer.runComposable { Main(vm) }

    /**
     * The order here fixes the tab indexes: 0 首页, 1 代理, 2 用户中心, 3 设置. The when in Main picks a
     * page by these indexes.
     */
    private val TABS = listOf("首页" to Icons.Rounded.Dashboard, "代理" to Icons.Rounded.Hub, "用户中心" to Icons.Rounded.Person, "设置" to Icons.Rounded.Settings)

    @Composable
    fun Main(vm: AppViewModel) {
        // Starts on index 0. rememberSaveable keeps the selection when the activity is recreated.
        val tab = rememberSaveable { mutableIntStateOf(0) }
        val banner = vm.bannerText.collectAsState()
        // The effect is keyed on the banner value. A new text cancels the running BannerAutoClear
        // and starts a fresh one.
        LaunchedEffect(banner.value) { BannerAutoClear(vm, banner) }
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the page all the height left over once the tab bar is measured.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Index 3, or any other value, falls through to the else branch.
                when (tab.intValue) {
                    // the console opens the proxy tab through DelayedAction
                    0 -> app.main.MainContent(vm, onOpenProxies = DelayedAction(0, tab))
                    1 -> ScreenContent(vm, 0, 1)(currentComposer, 0)
                    // This page gets the same tab state for its onOpenProxies as the console.
                    2 -> HomeScreen.Content(vm, onOpenProxies = DelayedAction(0, tab))
                    else -> ScreenContent(vm, 0, 2)(currentComposer, 0)
                }
                // The banner is drawn after the page in the same Box, so it sits on top at the top
                // centre. A null value draws nothing.
                banner.value?.let {
                    GlassSurface(Modifier.align(Alignment.TopCenter).padding(12.dp), cornerRadius = 16.dp, tint = GlassColors.Accent) {
                        Text(it, color = GlassColors.TextPrimary, fontSize = 13.sp)
                    }
                }
            }
            GlassSurface(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), cornerRadius = 22.dp) {
                // The tab bar receives the current index and writes the tapped index back into
                // tab, which recomposes the when above.
                GlassTabList(TABS, tab.intValue) { tab.intValue = it }(this, currentComposer, 0)
            }
        }
    }
}
