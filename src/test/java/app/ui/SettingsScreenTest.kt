/*
 * Launches `MainActivity` on the 设置 tab and checks what each control changes: `Store.settings`,
 * the view model's banner, the services and activities started on the application, `VpnBus`, and
 * files on disk. `setUp` prepares the core, VPN permission, store, downloaded update and bus in
 * that order. It then clears the view model factory's cached instance before launching, waits out
 * the quiet start-up update check, and clears the banner, so that each test sees only its own
 * banners. The helpers scroll whichever list holds a label, replace the text of a labelled field,
 * and pick the switch on a label's row by its vertical position. A tunnel restart appears as one
 * started service with the STOP action and, a while later, one start of `GlassVpnService`;
 * `StandIns.runStartedServices` is what actually runs queued services.
 */
package app.ui

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import app.tasks.UpdateInfo
import com.talvino.control.AppViewModel
import com.talvino.control.MainActivity
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.ApkUpdater
import com.talvino.control.core.net.GeoData
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.net.ApkUpdater.Phase
import com.talvino.control.core.vpn.GlassVpnService
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import android.os.Looper
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.time.Duration
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/** The 设置 tab through MainActivity, with the panel and core stand-ins: each handler's effect. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class SettingsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var vm: AppViewModel
    /**
     * A getter, so each assertion reads the current settings rather than those from when the test
     * began.
     */
    private val settings get() = Store.settings.value

    @Before fun setUp() {
        StandIns.installCore(app)
        ShadowVpnService.setPrepareResult(null)
        StandIns.freshStore(app)
        // Discards any update download left over from another test before the update card is
        // shown.
        ApkUpdater.discard(app)
        VpnBus.reset()
        Store.updateSettings(AppSettings(updateUrl = StandIns.updateUrl(), socksPort = StandIns.freePort(), httpPort = StandIns.freePort()))
        // one Application for the view model and the services, as on a device: the factory forgets the previous test's
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // `ViewModelProvider(activity)` returns the instance the activity's screens already use.
        vm = ViewModelProvider(activity)[AppViewModel::class.java]
        compose.onAllNodesWithText("设置")[0].performClick()
        compose.waitForIdle()
        // The launch starts an update check; the test waits for it to finish so that its banner
        // cannot land during a test's own assertions, and then clears whatever it showed.
        waitFor("quiet start-up check") { !vm.checkingUpdate.value }
        vm.clearBanner()
    }

    @After fun tearDown() {
        ApkUpdater.discard(app)
        VpnBus.reset()
    }

    private fun waitFor(what: String, ms: Long = 20_000, cond: () -> Boolean) =
        runCatching { compose.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); cond() } }.getOrElse { throw AssertionError("timed out: $what; banner ${vm.bannerText.value}; step ${vm.diagStep.value}; busy ${vm.diagBusy.value}; report ${vm.diagText.value}", it) }

    /** Scrolls the page (whichever scrollable holds [text]) until [text] is composed. */
    private fun show(text: String) {
        // More than one list can scroll (the page, a dialog), and the label may be in any of them.
        val lists = compose.onAllNodes(hasScrollAction())
        val n = lists.fetchSemanticsNodes().size
        // `any` stops at the first list that can reach the text; a list that cannot throws, and
        // `runCatching` turns that into false.
        val found = (0 until n).any { runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) }.isSuccess }
        if (!found) throw AssertionError("no scrollable holds $text")
    }

    private fun click(text: String) {
        show(text)
        // Scrolled once more after `show`, because the node can still sit partly outside the
        // viewport.
        compose.onAllNodesWithText(text)[0].performScrollTo().performClick()
        compose.waitForIdle()
    }

    /**
     * Matches on the label as a substring, as a field's semantics text can include more than its
     * label.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label, substring = true))

    private fun type(label: String, text: String) {
        show(label)
        // The click gives the field focus. Per the test's own comment the value is saved when
        // focus leaves, which the next field's click brings about.
        field(label).performScrollTo().performClick().performTextReplacement(text)
        compose.waitForIdle()
    }

    /**
     * The switch beside [label] (same row: the switch nearest the label's bottom edge, measured unclipped, as the
     * label may stand at the list's edge with its switch still below it).
     */
    private fun toggle(label: String) {
        show(label)
        compose.onNodeWithText(label).performScrollTo()
        // `y` is the label's bottom edge in root coordinates.
        val y = compose.onNodeWithText(label).fetchSemanticsNode().let { it.positionInRoot.y + it.size.height }
        val switches = compose.onAllNodes(isToggleable())
        // Picks the switch whose vertical centre lies nearest that edge; for example, with the
        // label's bottom at 500 and switches centred at 480 and 560, the distances 20 and 60 pick
        // the first.
        val i = switches.fetchSemanticsNodes().withIndex().minBy { abs(it.value.positionInRoot.y + it.value.size.height / 2 - y) }.index
        switches[i].performScrollTo().performClick()
        compose.waitForIdle()
    }

    /**
     * Registers a package with a plain label, so that the app picker and the domestic app count
     * can find it.
     */
    private fun install(pkg: String, name: String = pkg) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
    })

    @Test fun tunnelParametersPresetFieldsAndClamp() {
        click("兼容")
        assertEquals("已套用兼容参数：MTU 1300 · 关闭嗅探", vm.bannerText.value)
        assertEquals(listOf(1300, false), listOf(settings.mtu, settings.sniffing))
        // 99999 is out of range and is stored as 9000, but only once the next `type` call moves
        // focus away; hence the MTU assertion comes after the DNS field.
        type("MTU", "99999") // out of range: saved clamped when the field loses focus
        type("DNS", "119.29.29.29")
        assertEquals(9000, settings.mtu)
        assertEquals("119.29.29.29", settings.dns)
        type("SOCKS 端口", "20808")
        type("HTTP 端口", "20809")
        type("DNS", "8.8.8.8")
        assertEquals(listOf(20808, 20809, "8.8.8.8"), listOf(settings.socksPort, settings.httpPort, settings.dns))
    }

    @Test fun eachSwitchWritesItsOwnSetting() {
        // Each label paired with a getter for the setting its switch should change.
        val switches = listOf<Pair<String, (AppSettings) -> Boolean>>(
            "UDP 转发" to { it.udp }, "IPv6 接管" to { it.ipv6 }, "局域网直连" to { it.allowLan },
            "流量嗅探" to { it.sniffing }, "调试直连模式" to { it.debugDirect },
            "开机自动连接" to { it.autoStart }, "打开 App 自动连接" to { it.autoConnectLaunch },
            "启动时自动更新" to { it.subAutoUpdate },
            "AI 自动选路 · 全自动" to { it.routeAuto },
            "上报域名统计（用于改进规则集）" to { it.collectDomains }, "国内直连（推荐）" to { it.bypassCn },
        )
        for ((label, _) in switches) {
            // Every setting is read before the toggle, so the check can prove that only one
            // changed.
            val before = switches.map { it.second(settings) }
            toggle(label)
            // Expected values: the toggled setting inverted and the rest unchanged; a click that
            // landed on a neighbouring switch would fail here with the label named.
            val flipped = switches.mapIndexed { i, (l, _) -> if (l == label) !before[i] else before[i] }
            assertEquals(label, flipped, switches.map { it.second(settings) })
        }
    }

    @Test fun theFloatBallAsksForTheOverlayPermissionFirst() {
        toggle("桌面悬浮球")
        // Without overlay permission the switch opens the system overlay permission screen and
        // leaves `floatBall` off.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertFalse(settings.floatBall)
        // With permission granted, the same switch turns the ball on and shows the banner.
        ShadowSettings.setCanDrawOverlays(true)
        toggle("桌面悬浮球")
        assertTrue(settings.floatBall)
        assertEquals("悬浮球已开启，回到桌面即可看到", vm.bannerText.value)
    }

    /** A touch on [v] from (100, 100) to (100 + [dx], 100 + [dy]), held [holdMs] before it ends. */
    private fun touch(v: View, holdMs: Long = 0, dx: Float = 0f, dy: Float = 0f) {
        // Down at (100, 100) at time 0, an optional move at time 10, then up at 10 + `holdMs`.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        if (dx != 0f || dy != 0f) v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0))
        // Moving the looper's clock by the hold is what lets a long-press timer fire before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10 + holdMs, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs started services on each poll, as the float ball's taps start and stop the tunnel
     * through them.
     */
    private fun tunnel(what: String, cond: () -> Boolean) = waitFor(what) { StandIns.runStartedServices(app); cond() }

    /**
     * Each node points at loopback port 9 and is named by the link fragment.
     */
    private fun nodes(vararg names: String) = Store.addNodes(names.map { ProxyLink.parse("trojan://pw@127.0.0.1:9#$it")!! })

    @Test fun theFloatBallTogglesTheTunnelPicksANodeMovesAndGoesAwayWhenSwitchedOff() {
        nodes("t1", "t2")
        val (t1, t2) = Store.nodes.value
        Store.setActive(t1.id)
        ShadowSettings.setCanDrawOverlays(true)
        // The shadow window manager lists the views added to it, which is where the ball's view is
        // found.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        toggle("桌面悬浮球")
        // The switch only starts the ball's service; running it is what adds the view.
        StandIns.runStartedServices(app)
        val ball = windows.views.filterIsInstance<TextView>().single()
        waitFor("the ball's state") { ball.text == "未连接" }
        touch(ball)
        tunnel("the tunnel on") { VpnBus.state.value == TunnelState.ON && ball.text == "已连接" }
        // A one-second hold opens the node menu, listing each node with the active one checked.
        touch(ball, holdMs = 1_000)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf("t1" to true, "t2" to false), (0 until menu.size()).map { menu.getItem(it).run { title.toString() to isChecked } })
        // The menu item with id 1 is t2 here, as the next assertion shows.
        menu.performIdentifierAction(1, 0)
        assertEquals(t2.id, Store.activeNodeId.value)
        tunnel("the tunnel on through t2") { VpnBus.state.value == TunnelState.ON && VpnBus.activeName.value == "t2" }
        touch(ball)
        tunnel("the tunnel off") { VpnBus.state.value == TunnelState.OFF }
        // A drag moves the window; the assertion fixes the x and y that this drag of (-60, 60)
        // leaves in its layout params.
        touch(ball, dx = -60f, dy = 60f)
        assertEquals(60 to 60, (ball.layoutParams as WindowManager.LayoutParams).run { x to y })
        // A touch that moved is treated as a drag, so no tunnel service is started.
        assertNull(shadowOf(app).peekNextStartedService()) // a drag is no tap
        toggle("桌面悬浮球")
        // The ball's removal also goes through its service, which has to run before the window
        // list is checked.
        StandIns.runStartedServices(app)
        assertTrue(windows.views.none { it is TextView })
    }

    @Test fun routeModeAndRulesSavedAndARunningTunnelRestarted() {
        click("仅代理所选应用")
        assertEquals("perapp", settings.routeMode)
        show("选择应用（已选 0）")
        // Marks the tunnel as running without starting one, so the route change goes down the
        // restart path.
        VpnBus.setState(TunnelState.ON)
        type("直连规则", "example.cn")
        assertEquals("example.cn", settings.directRules)
        assertEquals("路由设置已更改，正在重连…", vm.bannerText.value)
        // The restart first sends the STOP action; the start comes later and is waited for
        // separately.
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
        waitFor("the tunnel started again") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(GlassVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        type("拦截规则", "ads.example")
        assertEquals("ads.example", settings.blockRules)
    }

    @Test fun aTunnelParameterRestartsARunningTunnelOnceAndAnAppSettingDoesNot() {
        // With a tunnel shown as running, an app setting must start no service, while a tunnel
        // parameter restarts it.
        VpnBus.setState(TunnelState.ON)
        toggle("开机自动连接")
        assertNull(shadowOf(app).nextStartedService)
        type("MTU", "1280")
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
        waitFor("the tunnel started again") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(GlassVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(1280, settings.mtu)
        // After the one stop and one start, no further service has been started, so the restart
        // ran only once.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test fun chinaDirectCountsTheInstalledDomesticApps() {
        // Three packages are installed, and the count the screen shows must be 2 of them.
        for (pkg in listOf("com.tencent.mm", "com.sina.weibo", "com.android.chrome")) install(pkg)
        toggle("国内直连（推荐）")
        waitFor("the app count") { compose.onAllNodesWithText("应用层已识别 2 个国内 App", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Runs [body] with the geo rules missing, and the app's panel serving them once the gate opens. */
    private fun withGatedGeoRules(body: (gate: CountDownLatch) -> Unit) {
        // Deleting the geo directory makes the switch fetch the rules.
        GeoData.dir(app).deleteRecursively()
        val gate = CountDownLatch(1)
        val panel = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/client/geo/") { ex ->
                gate.await()
                // Serves the file named by the request path's last segment from the test data
                // directory.
                val b = File("stubs/panel-data/geo/" + ex.requestURI.path.substringAfterLast('/')).readBytes()
                ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
            }
            start()
        }
        try {
            // Pointing the update URL at this server sends the app's panel requests, geo rules
            // included, here.
            Store.updateSettings(settings.copy(updateUrl = "http://127.0.0.1:${panel.address.port}/api/update"))
            body(gate)
        } finally { gate.countDown(); panel.stop(0) }
    }

    @Test fun chinaDirectSwitchedOnWhileConnectedRestartsOnceTheGeoRulesAreIn() = withGatedGeoRules { gate ->
        VpnBus.setState(TunnelState.ON)
        toggle("国内直连（推荐）")
        assertEquals("正在下载国内直连规则（约 2MB）…", vm.bannerText.value)
        // While the rules are still downloading, no service has been started: the running tunnel
        // is left alone.
        assertNull(shadowOf(app).nextStartedService) // the tunnel runs on until the rules are in
        gate.countDown()
        waitFor("the restart") { shadowOf(app).peekNextStartedService() != null }
        assertTrue(GeoData.ready(app))
        // Once the rules are ready, the restart begins with the STOP action.
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
    }

    @Test fun chinaDirectSwitchedOnDuringARestartReachesTheRunningTunnel() = withGatedGeoRules { gate ->
        nodes("t1")
        // A real tunnel through t1, so that the restart and the toggle act on a running service.
        vm.startTunnel()
        tunnel("the tunnel on") { VpnBus.state.value == TunnelState.ON }
        type("MTU", "1280") // a restart: stop, start 1.2 s later
        toggle("国内直连（推荐）") // within it, its rules on their way
        tunnel("the tunnel stopped") { VpnBus.state.value == TunnelState.OFF }
        // Two seconds cover the restart's pause, so the tunnel comes back while the rules are
        // still blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the restart's pause
        gate.countDown()
        // The tunnel must be on again with the rules in place, which requires it to have been
        // restarted after they arrived.
        tunnel("the rules in and the tunnel on") { GeoData.ready(app) && VpnBus.state.value == TunnelState.ON }
        // The written core config mentions the China rule set, so the switch reached the tunnel
        // that is running now.
        assertTrue(File(app.filesDir, "core/config.json").readText().contains("geosite:cn"))
        vm.stopTunnel()
        tunnel("the tunnel off") { VpnBus.state.value == TunnelState.OFF }
    }

    @Test fun domainReportsSwitchedOffDeleteTheCollectedLog() {
        // A one-line access log on disk; switching domain reports off must delete the file.
        val log = GlassVpnService.accessLog(app).apply { parentFile!!.mkdirs(); writeText("from 127.0.0.1:50000 accepted tcp:example.com:443 [socks-in -> direct]\n") }
        toggle("上报域名统计（用于改进规则集）")
        assertFalse(settings.collectDomains)
        assertFalse(log.exists())
    }

    @Test fun theAppPickerSavesASelection() {
        for ((pkg, name) in listOf("com.tencent.mm" to "微信", "com.android.chrome" to "Chrome")) install(pkg, name)
        click("排除所选应用")
        assertEquals("bypass", settings.routeMode)
        click("选择应用（已选 0）")
        compose.onNodeWithText("com.tencent.mm").assertExists()
        // Only checkboxes inside the list that shows the package names, which is the picker
        // dialog.
        val boxes = compose.onAllNodes(isToggleable() and hasAnyAncestor(hasScrollAction() and hasAnyDescendant(hasText("com.tencent.mm"))))
        val y = compose.onNodeWithText("com.tencent.mm").fetchSemanticsNode().boundsInRoot.center.y
        // Of those, the box nearest the package's row centre is clicked.
        boxes[boxes.fetchSemanticsNodes().withIndex().minBy { abs(it.value.boundsInRoot.center.y - y) }.index].performClick()
        compose.onNodeWithText("保存").performClick()
        compose.waitForIdle()
        // The saved selection is the package name, and the button label then counts 1.
        assertEquals("com.tencent.mm", settings.routeApps)
        show("选择应用（已选 1）")
    }

    @Test fun subscriptionsUpdatedFromTheStandIn() {
        vm.loginAccount("alice", "alice123")
        waitFor("login") { Store.account.value.loggedIn && !vm.busy.value }
        // Subscription info exists only after a login, so the login is waited for before asking
        // for it.
        vm.refreshSubscription()
        waitFor("sub info") { vm.subInfo.value != null }
        vm.clearBanner()
        type("订阅地址", vm.subInfo.value!!.subUrl)
        // Typing alone saves the address once focus moves, here brought about by the following
        // click.
        assertEquals(vm.subInfo.value!!.subUrl, settings.subUrls)
        click("立即更新全部订阅")
        waitFor("subscription update") { vm.bannerText.value != null }
        assertTrue(vm.bannerText.value!!, vm.bannerText.value!!.startsWith("订阅更新完成"))
    }

    @Test fun checkUpdateFindsTheStandInsUpdateAndDownloadsIt() {
        // An empty `UpdateInfo` makes the banner come from the click's own check, not from the
        // start-up one.
        vm._update.value = UpdateInfo() // as before the quiet start-up check answers
        click("检查更新")
        waitFor("check") { vm.bannerText.value != null }
        assertEquals("发现新版本 v3.1.0", vm.bannerText.value)
        click("下载更新")
        // A download can take a while, hence the 60 s limit; READY must come with 100 percent.
        waitFor("download", 60_000) { vm.apkUpdate.value.phase == Phase.READY }
        assertEquals(100, vm.apkUpdate.value.percent)
    }

    @Test fun aFailedDownloadSaysSoOnce() {
        // A free port where nothing listens makes the download fail.
        vm._update.value = vm.update.value.copy(url = "http://127.0.0.1:${StandIns.freePort()}/app.apk") // nothing listens there
        click("下载更新")
        waitFor("the failure") { vm.apkUpdate.value.phase == Phase.ERROR }
        show("下载失败：")
        // The error line must not repeat its own prefix.
        assertTrue(compose.onAllNodesWithText("下载失败：下载失败", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test fun kernelLogLevelVersionClearAndUpload() {
        click("warning")
        assertEquals("warning", settings.logLevel)
        // The core's version string appears once the core has answered.
        waitFor("core version") { compose.onAllNodesWithText("1.8.24", substring = true).fetchSemanticsNodes().isNotEmpty() }
        VpnBus.log("core: started")
        click("清空日志")
        assertEquals("内核日志已清空", vm.bannerText.value)
        assertTrue(VpnBus.logs.value.isEmpty())
        vm.clearBanner()
        // With no account logged in, the upload is refused and the test expects the network error
        // banner.
        click("上传日志") // no account: the panel stand-in refuses it
        waitFor("upload") { vm.bannerText.value != null }
        assertEquals("上传失败：检查网络、面板地址，或稍后重试", vm.bannerText.value)
        vm.loginAccount("alice", "alice123")
        waitFor("login") { Store.account.value.loggedIn && !vm.busy.value }
        vm.clearBanner()
        click("上传日志")
        waitFor("upload") { vm.bannerText.value != null }
        assertEquals("日志已上传，管理员可在面板「诊断报告」查看", vm.bannerText.value)
        // The panel's log file must hold the report line with the view model's current tunnel
        // settings.
        assertTrue(File("target/panel-stub.log").readText().contains("隧道参数：" + vm.tunnelSettings()))
    }

    @Test fun aDiagnosisRunAndItsReportCopiedAndShared() {
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Answers every request with 204 and no body (length -1), which the report lists as a
            // direct HTTP 204.
            createContext("/") { ex -> ex.sendResponseHeaders(204, -1); ex.close() }
            start()
        }
        try {
            type("要测试的网址", "http://127.0.0.1:${web.address.port}/")
            click("开始诊断")
            // The report is complete once it has text and the run is no longer busy; the server is
            // stopped afterwards whatever happens.
            waitFor("report", 60_000) { vm.diagText.value.isNotEmpty() && !vm.diagBusy.value }
        } finally { web.stop(0) }
        click("复制报告")
        assertEquals("诊断结果已复制", vm.bannerText.value)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("琉璃诊断报告") && clip.contains("✓ 直连 · HTTP 204"))
        click("分享报告")
        // Sharing starts a chooser; its `EXTRA_INTENT` holds the share intent, whose text must
        // equal the copied report.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(clip, share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
