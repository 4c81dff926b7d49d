package app.ui

import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.MainActivity
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.PanelApi
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.vpn.GlassVpnService
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/** 首页 (console) and 代理 (proxy) through MainActivity, with the panel and core stand-ins. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class ConsoleProxyScreenTest {
    /**
     * The empty rule hosts nothing itself; the composition it queries is the one `start` launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        StandIns.installCore(app)
        // A null prepare result makes the VPN permission count as already granted, so connecting
        // needs no consent dialog.
        ShadowVpnService.setPrepareResult(null)
        StandIns.freshStore(app)
        // Ports from `freePort` keep each test's local proxies from clashing with sockets that an
        // earlier test left open.
        Store.updateSettings(Store.settings.value.copy(
            updateUrl = StandIns.updateUrl(), socksPort = StandIns.freePort(), httpPort = StandIns.freePort(), routeAuto = false,
        ))
        // Clearing the bus state and its logs keeps the log sheet and state checks to what this
        // test produced.
        VpnBus.reset(); VpnBus.clearLogs()
    }

    @After fun tearDown() {
        // back to 首页, so that the proxy page and its sheets leave the composition before the next test
        if (::activity.isInitialized) runCatching { compose.onAllNodesWithText("首页").onFirst().performClick(); compose.waitForIdle() }
        // Any state other than OFF is stopped, ERROR included, and the wait holds until the
        // service reports OFF.
        if (VpnBus.state.value != TunnelState.OFF) {
            GlassVpnService.stop(app)
            await("tunnel off") { VpnBus.state.value == TunnelState.OFF } // an ERROR is taken down too
        }
        VpnBus.reset()
        // Iterates the list value read before the loop, so removing nodes while iterating does not
        // disturb it.
        Store.nodes.value.forEach { Store.removeNode(it.id) }
        Store.setActive(null); Store.setAccount(Account()); Store.updateSettings(AppSettings())
        compose.waitForIdle() // the page settles on the reset state while this test's rule still runs it
    }

    private lateinit var activity: MainActivity
    /**
     * `setup()` takes the activity through create, start and resume, so the Compose content exists
     * when this returns.
     */
    private fun start() { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun await(what: String, ms: Long = 30_000, cond: () -> Boolean) =
        try { compose.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); StandIns.runStartedServices(app); cond() } }
        catch (e: Throwable) { throw AssertionError("timed out waiting for $what; logs: ${VpnBus.logs.value.takeLast(5)}", e) }

    private fun shown(text: String, substring: Boolean = false) =
        await("\"$text\" on screen") { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * `scrollIfCan` ignores nodes that are not in a scrollable container, so the same helper
     * clicks fixed buttons as well as list rows.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().also { it.scrollIfCan() }.performClick().also { compose.waitForIdle() }

    private fun SemanticsNodeInteraction.scrollIfCan() { runCatching { performScrollTo() } }

    /**
     * `!!` fails the test at once if the link does not parse; the node points at loopback on the
     * given port.
     */
    private fun node(name: String, port: Int) = ProxyLink.parse("trojan://pw@127.0.0.1:$port#$name")!!

    // ------------------------------------------------------------------ 首页

    @Test fun a1_dialConnectsAndDisconnectsAndTheCardShowsStateNodeAndRates() {
        Store.addNodes(listOf(node("t1", 9)))
        // The single stored node is made active before launch, so the home card already shows it
        // as the chosen one.
        Store.setActive(Store.nodes.value.single().id)
        start()
        shown("待机"); shown("轻触圆盘开始连接"); shown("t1"); shown("TROJAN")
        click("点击连接")
        await("tunnel on") { VpnBus.state.value == TunnelState.ON }
        shown("隧道运行中"); shown("已连接"); shown("127.0.0.1:9"); shown("下行"); shown("上行"); shown("B/s", substring = true)
        // While connected the dial's label is "已连接", and clicking it disconnects.
        click("已连接")
        await("tunnel off") { VpnBus.state.value == TunnelState.OFF }
        shown("点击连接"); shown("待机")
    }

    @Test fun a2_logSheetOpensWithTheTunnelsLog() {
        Store.addNodes(listOf(node("t1", 9)))
        Store.setActive(Store.nodes.value.single().id)
        start()
        click("点击连接")
        await("tunnel on") { VpnBus.state.value == TunnelState.ON }
        click("查看全部")
        // The log lines are read once the sheet is open, and the sheet must show the first of
        // them.
        val lines = VpnBus.logs.value
        shown("内核日志 · ", substring = true)
        shown(lines.first(), substring = true)
        click("关闭")
        // The dialog counts as closed once no node carries its title any more.
        await("log dialog closed") { compose.onAllNodesWithText("内核日志 · ", substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun a4_aUsedUpAccountDoesNotConnect() {
        Store.addNodes(listOf(node("t1", 9)))
        Store.setActive(Store.nodes.value.single().id)
        // Usage equal to the limit with `over` set; the dial then goes to ERROR with the quota
        // message instead of ON.
        Store.setAccount(Account(token = "t", username = "alice", enabled = true, limitBytes = 100, usedBytes = 100, over = true))
        start()
        click("点击连接")
        await("refused") { VpnBus.state.value == TunnelState.ERROR }
        assertEquals("额度已用尽，无法连接", VpnBus.error.value)
    }

    @Test fun a3_updateCardAppearsWhenTheStandInOffersAnUpdate() {
        start()
        // The update card comes from the update URL that `setUp` pointed at the `StandIns` panel.
        shown("新版本 v3.1.0")
        shown("轻触立即更新", substring = true)
    }

    // ------------------------------------------------------------------ 代理

    private fun openProxyTab() { start(); click("代理"); shown("代理节点") }

    private fun openImportSheet() {
        // The button that opens the import sheet is found as a clickable sibling of the "代理节点"
        // heading.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("代理节点")))[0].performClick()
        shown("导入我自己节点")
    }

    @Test fun b3_importSheetImportsPastedLinksAndAddsADirectNode() {
        openProxyTab()
        openImportSheet()
        // Two links on separate lines, one trojan and one ss, pasted into the sheet's first text
        // field.
        compose.onAllNodes(hasSetTextAction()).onFirst()
            .performTextInput("trojan://pw@127.0.0.1:10444?security=tls&sni=example.com#t1\nss://YWVzLTI1Ni1nY206YWxpY2Utc3MtcGFzcw==@127.0.0.1:10388#ss1")
        click("解析导入")
        // The names must come back in the order the lines were pasted.
        await("pasted nodes") { Store.nodes.value.map { it.name } == listOf("t1", "ss1") }
        shown("ss1")
        openImportSheet()
        click("直连节点")
        await("direct node") { Store.nodes.value.any { it.type == "direct" } }
    }

    @Test fun b4_importSheetImportsASubscription() {
        // Logs in to the panel directly to obtain a token, and with it the subscription URL,
        // before the app is launched.
        val token = PanelApi.login(StandIns.panel(), "alice", "alice123").account!!.token
        val subUrl = PanelApi.fetchSubInfo(StandIns.updateUrl(), token)!!.subUrl
        openProxyTab()
        openImportSheet()
        // Index 1 is the sheet's subscription field; index 0 is the paste field used above.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(subUrl)
        click("拉取并导入")
        await("subscription nodes") { Store.nodes.value.map { it.type }.containsAll(listOf("vmess", "vless", "trojan", "ss")) }
    }

    @Test fun b2_detailSheetCopiesMeasuresSetsCurrentAndDeletes() {
        // A listening loopback socket gives a1 a port that answers; b2 gets a free port where
        // nothing listens; `use` closes the socket at the end.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { open ->
            Store.addNodes(listOf(node("a1", open.localPort), node("b2", StandIns.freePort())))
            // The ids come back in insertion order, so `a` is a1 and `b` is b2.
            val (a, b) = Store.nodes.value.map { it.id }
            Store.setActive(b)
            openProxyTab()
            // Finds the first clickable inside the row that holds the name but is not the name
            // text itself, which is the row's control that opens the detail sheet.
            val more = { name: String -> compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasText(name, substring = true)) and !hasText(name, substring = true)).onFirst() }
            more("a1").scrollIfCan(); more("a1").performClick()
            shown("复制链接")
            click("复制链接")
            val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
            assertTrue(clip, clip.startsWith("trojan://") && clip.endsWith("#a1"))
            // "测速" also appears on the page; the ancestor condition picks the one inside the sheet
            // that shows "复制链接".
            compose.onNode(hasText("测速") and hasAnyAncestor(hasAnyDescendant(hasText("复制链接")))).performClick() // the sheet's
            // A non-null latency for a1 shows that its measurement reached the listening socket.
            await("latency of a1") { activity.viewModel.value.nodeLatency.value[a] != null }
            click("设为当前")
            await("a1 current") { Store.activeNodeId.value == a }
            more("b2").scrollIfCan(); more("b2").performClick()
            click("删除")
            // After the delete only a1 remains, in its original place.
            await("b2 deleted") { Store.nodes.value.map { it.id } == listOf(a) }
        }
    }

    @Test fun b5_measureAllMeasuresEveryNode() {
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { open ->
            Store.addNodes(listOf(node("up", open.localPort), node("down", StandIns.freePort())))
            val (up, down) = Store.nodes.value.map { it.id }
            openProxyTab()
            val latency = activity.viewModel.value.nodeLatency
            click("测速")
            // The up node must have a value, and the down node only a key, because its value may
            // stay null.
            await("every node measured") { latency.value[up] != null && down in latency.value }
            // A key mapped to null records a node that was measured without a result.
            assertNull(latency.value[down])
        }
    }

    @Test fun b1_checkShowsTheEgressAddress() {
        openProxyTab()
        val vm = activity.viewModel.value
        // Opening the page starts a check; waiting for it to finish and then noting its time lets
        // the clicked check be recognised by a later timestamp.
        await("the check that opening the page runs") { vm.egressAt.value > 0 && !vm.egressLoading.value }
        val at = vm.egressAt.value
        click("检测")
        // A later `egressAt` than the one noted proves that the click started a new check rather
        // than reusing the first.
        await("the check it starts") { vm.egressAt.value > at }
        shown("127.0.0.1")
        shown("检测于", substring = true)
    }
}
