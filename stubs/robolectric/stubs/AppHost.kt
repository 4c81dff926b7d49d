/*
 * The host's part of the start (README, "Start"): Android itself can't be had here, so Robolectric
 * hosts the app. This class does what the device and the user would: it puts the core stand-in in
 * the app's nativeLibraryDir, gives VPN consent, points the app's update-URL setting at the panel
 * stand-in, starts MainActivity, runs the services the app starts, opens each tab and prints the
 * texts on screen (and, where Robolectric's native graphics exist, saves a picture of each tab).
 * It is run only by stubs/start.sh, not by the test command.
 */
package stubs

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.MainActivity
import com.talvino.control.core.Store
import com.talvino.control.testing.StandIns
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class AppHost {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        StandIns.installCore(app)
        ShadowVpnService.setPrepareResult(null)
        Store.init(app)
        Store.updateSettings(Store.settings.value.copy(updateUrl = StandIns.updateUrl()))
        println("panel stand-in: ${StandIns.panel()}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (tab in listOf("首页", "代理", "用户中心", "设置")) {
            compose.onAllNodesWithText(tab)[0].performClick()
            StandIns.runStartedServices(app)
            compose.waitForIdle()
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
            println("== $tab\n" + texts.joinToString("\n"))
            if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
                val view = activity.window.decorView
                val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bmp))
                val out = File("target/start-$tab.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
                println("picture: ${out.absolutePath}")
            }
        }
    }
}
