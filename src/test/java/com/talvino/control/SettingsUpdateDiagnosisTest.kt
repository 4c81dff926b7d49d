/*
 * Drives AppViewModel end to end under Robolectric: each test changes settings, routing, the app
 * update or the diagnosis through the view model, then checks the Store, the services and
 * activities the shadow application recorded, files on disk and the banner text. setUp resets the
 * store with free ports and the update URL from StandIns, discards any downloaded APK and resets
 * VpnBus before building a new view model. tearDown cancels the view model's scope and repeats
 * those resets so no state carries into the next test. Work the view model runs off the main
 * thread is waited for with awaitUntil, which pumps the main looper between polls.
 */
package com.talvino.control

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.ui.BypassStatusLoader
import com.sun.net.httpserver.HttpServer
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.ApkUpdater
import com.talvino.control.core.net.ApkUpdater.Phase
import com.talvino.control.core.net.GeoData
import com.talvino.control.core.vpn.GlassVpnService
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import java.util.Collections
import kotlin.concurrent.thread
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings, routing, the app update and the diagnosis through the view model, against the panel and core stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SettingsUpdateDiagnosisTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The expected APK bytes come from a path relative to the process working directory; the
     * download test compares what the installer intent points at against them.
     */
    private val apk = File("stubs/panel-data/app-update.apk").readBytes()
    /**
     * Built anew in setUp, only after the store, the updater and the bus have been reset.
     */
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        StandIns.freshStore(app)
        // Free ports keep the SOCKS and HTTP ports clear of anything already listening on the
        // host; the self-test depends on the HTTP port staying unbound.
        Store.updateSettings(AppSettings(updateUrl = StandIns.updateUrl(), socksPort = StandIns.freePort(), httpPort = StandIns.freePort()))
        // Discarding first means a partial or finished APK from an earlier run cannot turn the
        // download test into a resume or a READY state.
        ApkUpdater.discard(app)
        VpnBus.reset()
        vm = AppViewModel(app)
    }

    @After fun tearDown() {
        // Cancelling the scope stops coroutines the view model started, such as its start-up
        // update check, so they cannot write into the store after it is reset below.
        vm.viewModelScope.cancel()
        ApkUpdater.discard(app)
        VpnBus.reset()
        StandIns.freshStore(app)
    }

    /** Runs the main looper until [cond] holds; the calls out run on Dispatchers.IO meanwhile. */
    private fun awaitUntil(what: String, timeoutMs: Long = 20_000, cond: () -> Boolean) {
        // Polls every 50 ms, so the default 20 000 ms gives 400 tries; each try idles the main
        // looper first so that posted state updates land before cond is read.
        repeat((timeoutMs / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        // The current banner goes into the failure message because most view model errors surface
        // only there.
        fail("timed out waiting for $what; banner: ${vm.bannerText.value}")
    }

    @Test fun aSettingIsReadBackAfterARestart() {
        // Four settings are changed through three different view model calls, and all four must
        // come back from Store after restartStore.
        vm.updateSettings(vm.settings.value.copy(mtu = 1280, dns = "119.29.29.29"))
        vm.setRouteMode("perapp")
        vm.setBlockRules("ads.example")
        StandIns.restartStore(app)
        val s = Store.settings.value
        // Comparing one list of strings reports all four values in a single failure.
        assertEquals(listOf("1280", "119.29.29.29", "perapp", "ads.example"), listOf(s.mtu.toString(), s.dns, s.routeMode, s.blockRules))
    }

    @Test fun aRoutingChangeRestartsARunningTunnelOnly() {
        vm.setRouteMode("perapp")
        assertNull(vm.bannerText.value) // tunnel off: saved only
        // Marks the tunnel as running without starting a service, which is enough for the view
        // model to take the restart path.
        VpnBus.setState(TunnelState.ON)
        vm.setDirectRules("example.cn")
        assertEquals("路由设置已更改，正在重连…", vm.bannerText.value)
        assertEquals("example.cn", Store.settings.value.directRules)
        // nextStartedService removes the intent from the shadow's queue, so the later peek can
        // only see a start that happens after this stop.
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
        // Advances the main looper clock by 1300 ms so work the view model posted with a delay can
        // run; the start may then come from another thread, hence the poll.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300))
        awaitUntil("the tunnel started again") { shadowOf(app).peekNextStartedService() != null }
        // The second started service must be the tunnel service itself, named by component rather
        // than by action.
        assertEquals(GlassVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test fun chinaDirectFetchesTheGeoRulesFromThePanel() {
        // With the geo directory gone, the rule files must be fetched from the panel.
        GeoData.dir(app).deleteRecursively()
        vm.setBypassCn(true)
        // The banner is the only signal that the geo download has finished.
        awaitUntil("geo rules") { vm.bannerText.value == "国内直连规则已就绪" }
        assertTrue(Store.settings.value.bypassCn)
        for (name in listOf("geosite.dat", "geoip.dat"))
            // Both files must match the panel's copies byte for byte.
            assertArrayEquals(name, File("stubs/panel-data/geo/$name").readBytes(), File(GeoData.dir(app), name).readBytes())
        // the domestic apps that China direct leaves outside the tunnel, counted for the settings page
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val count = mutableIntStateOf(0)
        // load is a suspend function called directly; it writes into the count state passed in,
        // here 1 for the single installed package.
        runBlocking { BypassStatusLoader(mutableStateOf(Store.settings.value), app, count).load() }
        assertEquals(1, count.intValue)
    }

    @Test fun anUpdateFoundDownloadedPausedAndResumed() {
        // The view model checks for an update on creation; waiting until the update state shows
        // version code 60 and no check is running keeps that check from racing the explicit one,
        // and it must leave the banner empty.
        awaitUntil("quiet start-up check") { vm.update.value.versionCode == 60 && !vm.checkingUpdate.value }
        assertNull(vm.bannerText.value)
        vm.checkUpdate(false, false)
        awaitUntil("check") { vm.bannerText.value != null }
        assertEquals("发现新版本 v3.1.0", vm.bannerText.value)
        assertTrue(vm.update.value.isUpdateAvailable)

        // Inside this block only the APK request is held at a silent proxy, so the download stays
        // in CONNECTING long enough to be paused.
        HeldDownload().use { held ->
            vm.downloadUpdate()
            awaitUntil("download under way") { held.holding && vm.apkUpdate.value.phase == Phase.CONNECTING }
            // cancelUpdate pauses rather than discards: the state goes to PAUSED and stops
            // running.
            vm.cancelUpdate()
        }
        awaitUntil("pause") { vm.apkUpdate.value.phase == Phase.PAUSED }
        assertFalse(vm.apkUpdate.value.running)

        // The resumed download runs after HeldDownload closed, so it goes without the proxy.
        vm.downloadUpdate()
        awaitUntil("ready") { vm.apkUpdate.value.phase == Phase.READY && vm.bannerText.value == "下载完成，正在启动安装…" }
        val p = vm.apkUpdate.value
        // Percent 100 with both byte counts equal to the APK size shows the whole file arrived
        // after the resume.
        assertEquals(listOf(100, apk.size, apk.size), listOf(p.percent, p.downloaded.toInt(), p.total.toInt()))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's data is a content URI under the package name plus ".update";
        // reading it through the content resolver must yield the served APK.
        assertEquals(app.packageName + ".update", install.data!!.authority)
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() })
    }

    @Test fun noUpdateWhenTheInstalledCodeIsNewer() {
        awaitUntil("quiet start-up check") { vm.update.value.versionCode == 60 && !vm.checkingUpdate.value }
        // Raising the installed version code to 70, above the 60 the update check sees, makes the
        // offered release no newer than the installed one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 70
        vm.checkUpdate(false, true)
        awaitUntil("check") { vm.bannerText.value != null && !vm.checkingUpdate.value }
        assertEquals("已是最新版本 v3.0.32", vm.bannerText.value)
        assertFalse(vm.update.value.isUpdateAvailable)
        // Idling once more lets any download the check might start post its state before the phase
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Phase.IDLE, vm.apkUpdate.value.phase) // askIfNew downloaded nothing
    }

    @Test fun aDiagnosisOfALocalUrlProducesItsReport() {
        StandIns.installCore(app)
        // Port 0 picks a free port; the handler answers 204 with no body (length -1), which the
        // report's direct check expects.
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> ex.sendResponseHeaders(204, -1); ex.close() }
            start()
        }
        try {
            vm.runDiagnosis("http://127.0.0.1:${web.address.port}/")
            // Sixty seconds, since the diagnosis runs several network checks in turn.
            awaitUntil("report", 60_000) { vm.diagText.value.isNotEmpty() && !vm.diagBusy.value }
        } finally { web.stop(0) }
        val report = vm.diagText.value.lines()
        // The diagnosis also publishes its lines as the self-test list.
        assertEquals(report, vm.selfTest.value)
        assertEquals("诊断完成", vm.bannerText.value)
        // Lines are matched by prefix only, and the failure message prints the whole report.
        for (start in listOf("琉璃诊断报告", "✓ 内核 · Xray 1.8.24 (core stand-in)", "· 隧道 · 未连接", "✓ 面板 · 可访问",
            "✓ DNS · 127.0.0.1 → 127.0.0.1", "✓ 直连 · HTTP 204", "· 节点 · 未连接（跳过）", "结论 · 未连接，仅完成本地与直连检查"))
            assertTrue("$start… in\n${report.joinToString("\n")}", report.any { it.startsWith(start) })
    }

    @Test fun aDiagnosisUploadReachesThePanel() {
        StandIns.installCore(app)
        vm.loginAccount("alice", "alice123")
        awaitUntil("login") { Store.account.value.loggedIn && !vm.busy.value }
        vm.clearBanner()
        // The target is a free port nobody listens on; the upload is still expected to be reported
        // as done.
        vm.runDiagnosisAndUpload("http://127.0.0.1:${StandIns.freePort()}/")
        awaitUntil("upload", 60_000) { vm.bannerText.value != null && !vm.diagBusy.value }
        assertEquals("诊断完成，报告已上传", vm.bannerText.value)
    }

    @Test fun theSelfTestReportsTheCoreVersionAndTheTwoLocalPorts() {
        StandIns.installCore(app)
        val s = Store.settings.value
        // Only the SOCKS port is bound, so the self-test finds it listening while the HTTP port
        // stays free and is reported as not listening.
        ServerSocket(s.socksPort, 1, InetAddress.getByName("127.0.0.1")).use {
            VpnBus.setState(TunnelState.ON)
            // The active tag t1 shows up in the tunnel line of the self-test.
            VpnBus.setActive("t1")
            vm.runSelfTest()
            awaitUntil("self-test", 60_000) { vm.diagText.value.isNotEmpty() && !vm.diagBusy.value }
        }
        val lines = vm.selfTest.value
        assertTrue(lines.toString(), lines[0].startsWith("✓ 内核 · Xray 1.8.24 (core stand-in)"))
        // The core line was checked by prefix above; the remaining three lines must match exactly
        // and in order.
        assertEquals(listOf("✓ 隧道 · 已连接 · t1", "✓ SOCKS 端口 · ${s.socksPort} 监听中", "✗ HTTP 端口 · ${s.httpPort} 未监听（内核没有起来）"), lines.drop(1))
        assertEquals("自检完成", vm.bannerText.value)
    }

    @Test fun aKernelLogUploadReachesThePanel() {
        VpnBus.log("core: started")
        vm.uploadKernelLog() // no token yet: the panel refuses it
        awaitUntil("refusal") { vm.bannerText.value != null }
        assertEquals("上传失败：检查网络、面板地址，或稍后重试", vm.bannerText.value)
        vm.loginAccount("alice", "alice123")
        awaitUntil("login") { Store.account.value.loggedIn && !vm.busy.value }
        // Clearing the login banner makes the next wait see only the upload's own result.
        vm.clearBanner()
        vm.uploadKernelLog()
        awaitUntil("upload") { vm.bannerText.value != null }
        assertEquals("日志已上传，管理员可在面板「诊断报告」查看", vm.bannerText.value)
    }

    /**
     * Holds the APK download at a proxy that never answers its CONNECT (a proxy selector sends only
     * /api/update/apk there), so that a pause falls inside the download; closing lets it fail.
     */
    private class HeldDownload : AutoCloseable {
        /**
         * Backlog 5 on an ephemeral loopback port; accepted sockets are never read from or written
         * to.
         */
        private val proxy = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        /**
         * Synchronized because the accept thread appends while the test thread reads holding and
         * close iterates.
         */
        private val held = Collections.synchronizedList(ArrayList<Socket>())
        /**
         * Captured before replacing it, both to delegate other URIs and to restore on close.
         */
        private val original = ProxySelector.getDefault()

        init {
            // Accepts forever on a daemon thread; once close() shuts the server socket, accept
            // throws and runCatching ends the loop quietly.
            thread(isDaemon = true) { runCatching { while (true) held += proxy.accept() } }
            ProxySelector.setDefault(object : ProxySelector() {
                // Only the APK path goes to the proxy; everything else uses the previous selector,
                // or no proxy if there was none.
                override fun select(uri: URI): List<Proxy> =
                    if (uri.path == "/api/update/apk") listOf(Proxy(Proxy.Type.HTTP, proxy.localSocketAddress))
                    else original?.select(uri) ?: listOf(Proxy.NO_PROXY)
                // Left empty so a failed proxy connection is not reported anywhere.
                override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
            })
        }

        /**
         * True once the download has connected to the proxy, which is when a pause will land
         * mid-download.
         */
        val holding: Boolean get() = held.isNotEmpty()

        /**
         * The selector is restored first so no new request is sent to the proxy, then the server
         * socket and the held sockets close, which makes the waiting request fail.
         */
        override fun close() {
            ProxySelector.setDefault(original)
            proxy.close()
            synchronized(held) { held.forEach { it.close() } }
        }
    }
}
