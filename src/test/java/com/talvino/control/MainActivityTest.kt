/*
 * Launches MainActivity under Robolectric and tests it through a compose rule. One test walks each
 * bottom tab to its page. The other checks that the quick-connect extra starts GlassVpnService and
 * brings the tunnel up, and that stop brings it down again. Robolectric only records service
 * starts, so the test peeks at them and runs them with StandIns.runStartedServices. Setup gives
 * every test a fresh store, free proxy ports, the installed core, granted VPN consent and a reset
 * VpnBus.
 */
package com.talvino.control

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.vpn.GlassVpnService
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The empty rule is used because Robolectric builds the activity, not the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        StandIns.freshStore(app)
        // Each listener gets its own free port, so the SOCKS and HTTP listeners do not clash with
        // ports already in use.
        Store.updateSettings(Store.settings.value.copy(updateUrl = StandIns.updateUrl(), socksPort = StandIns.freePort(), httpPort = StandIns.freePort()))
        StandIns.installCore(app)
        // A null prepare result makes VpnService.prepare return null, meaning no consent screen is
        // needed.
        ShadowVpnService.setPrepareResult(null)
        VpnBus.reset()
    }

    @Test fun opensOnTheConsoleAndEachTabShowsItsPage() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("轻触圆盘开始连接").assertExists()
        // Each pair is a tab label and a text expected on its page. The first match is taken
        // because a label can appear more than once on screen.
        for ((tab, title) in listOf("代理" to "代理节点", "用户中心" to "登录账号", "设置" to "软件更新", "首页" to "点击连接")) {
            compose.onAllNodesWithText(tab)[0].performClick()
            compose.waitForIdle()
            compose.onAllNodesWithText(title)[0].assertExists()
        }
    }

    @Test fun theQuickConnectExtraStartsTheTunnel() {
        // listOfNotNull drops a link that fails to parse, which would leave the quick connect with
        // no node.
        Store.addNodes(listOfNotNull(ProxyLink.parse("trojan://pw@127.0.0.1:9#t1")))
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("glass_quick_connect", true)).setup()
        // The started intent is only recorded here, so the test waits for it and then checks that
        // it targets GlassVpnService.
        compose.waitUntil(10_000) { shadowOf(app).peekNextStartedService() != null }
        assertEquals(GlassVpnService::class.java.name, shadowOf(app).peekNextStartedService().component!!.className)
        StandIns.runStartedServices(app)
        compose.waitUntil(30_000) { VpnBus.state.value == TunnelState.ON }
        // Stopping also goes through a service start, so the recorded starts must be run again
        // before the state can reach OFF.
        GlassVpnService.stop(app)
        StandIns.runStartedServices(app)
        compose.waitUntil(10_000) { VpnBus.state.value == TunnelState.OFF }
    }
}
