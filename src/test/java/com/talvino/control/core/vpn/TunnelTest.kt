package com.talvino.control.core.vpn

import android.app.Application
import android.content.Intent
import android.net.VpnService
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.talvino.control.MainActivity
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.testing.StandIns
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import stubs.ShadowTunBuilder

@RunWith(RobolectricTestRunner::class)
class TunnelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = AppSettings(socksPort = StandIns.freePort(), httpPort = StandIns.freePort(), routeAuto = false, allowLan = true)

    @Before fun setUp() {
        StandIns.freshStore(app)
        Store.updateSettings(settings)
        // listOfNotNull drops a link that fails to parse, and first() below would then throw.
        Store.addNodes(listOfNotNull(ProxyLink.parse("trojan://pw@127.0.0.1:9#t1")))
        Store.setActive(Store.nodes.value.first().id)
        VpnBus.reset(); VpnBus.clearLogs()
        StandIns.installCore(app)
        ShadowVpnService.setPrepareResult(null) // consent given
    }

    /**
     * Polls every 50 ms until cond holds, and fails after ms with the VpnBus logs in the message.
     */
    private fun await(ms: Long = 30_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) { assertTrue("timed out; logs: ${VpnBus.logs.value}", System.currentTimeMillis() < end); Thread.sleep(50) }
    }

    @Test fun startRelaysThroughTheCoreAndStops() {
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> val b = "hello".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
            start()
        }
        try {
            GlassVpnService.start(app)
            StandIns.runStartedServices(app)
            await { VpnBus.state.value == TunnelState.ON }
            assertEquals("t1", VpnBus.activeName.value)
            // The fetch goes through the core's SOCKS port from settings and must come back as
            // hello.
            val conn = URL("http://127.0.0.1:${web.address.port}/").openConnection(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", settings.socksPort)))
            assertEquals("hello", conn.getInputStream().bufferedReader().readText())
            // The core logs the connection on its own schedule, so this waits for the line.
            await { VpnBus.logs.value.any { it.contains("accepted tcp:127.0.0.1:${web.address.port}") } }
            // 上报域名统计 (on by default): each destination in the core's access log; 局域网直连: the LAN stays outside the TUN
            assertTrue(GlassVpnService.accessLog(app).readText().contains("accepted tcp:127.0.0.1:${web.address.port}"))
            assertEquals(listOf("10.0.0.0/8", "172.16.0.0/12", "192.168.0.0/16"), ShadowTunBuilder.last!!.excludedRoutes)
            // Feeding 1500 bytes into the TUN device must raise VpnBus.up to at least 1500.
            ShadowTunBuilder.lastDevice!!.appendBytes(ByteArray(1500))
            await { VpnBus.up.value >= 1500 }
        } finally {
            web.stop(0)
            // The stop request also has to be run by runStartedServices; waiting for OFF and for
            // HevTunnel to end keeps the next test from seeing a live tunnel.
            GlassVpnService.stop(app)
            StandIns.runStartedServices(app)
            await { VpnBus.state.value == TunnelState.OFF && !HevTunnel.isRunning }
        }
    }

    @Test fun aCoreThatFailsToStartEndsInError() {
        // After setUp installed the core, this points nativeLibraryDir where no libxray.so is
        // found.
        app.applicationInfo.nativeLibraryDir = File("target/no-native").absolutePath
        // The service is built and started directly, with flags 0 and startId 1, without
        // runStartedServices.
        Robolectric.buildService(GlassVpnService::class.java).create().startCommand(0, 1)
        await { VpnBus.state.value == TunnelState.ERROR }
        assertTrue(VpnBus.error.value, VpnBus.error.value.contains("libxray.so"))
    }

    @Test fun bootStartsOnlyWhenAutoStartIsOnAndTheAccountIsUsable() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        BootReceiver().onReceive(app, boot)
        assertNull(shadowOf(app).nextStartedService)
        Store.updateSettings(settings.copy(autoStart = true))
        // With autoStart on but the account disabled, still nothing starts.
        Store.setAccount(Account(token = "t", enabled = false))
        BootReceiver().onReceive(app, boot)
        assertNull(shadowOf(app).nextStartedService)
        Store.setAccount(Account(token = "t", enabled = true))
        // QUICKBOOT_POWERON is accepted as a boot as well; the logs go into the failure message.
        BootReceiver().onReceive(app, Intent("android.intent.action.QUICKBOOT_POWERON"))
        assertEquals(VpnBus.logs.value.toString(), GlassVpnService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    @Test fun quickToggleInEachState() {
        // Only the VpnBus state is set; toggle reads it, and no service runs.
        VpnBus.setState(TunnelState.ON)
        QuickActions.toggle(app)
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
        VpnBus.setState(TunnelState.STOPPING)
        QuickActions.toggle(app)
        assertNull(shadowOf(app).nextStartedService)
        VpnBus.setState(TunnelState.OFF)
        QuickActions.toggle(app)
        // When OFF with consent, toggle sends a start with no action.
        assertNull(shadowOf(app).nextStartedService.action)
        // without consent the app opens to ask for it
        ShadowVpnService.setPrepareResult(Intent("consent"))
        try {
            QuickActions.toggle(app)
            val open = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, open.component!!.className)
            assertTrue(open.getBooleanExtra("glass_quick_connect", false))
        } finally { ShadowVpnService.setPrepareResult(null) }
    }

    @Test fun tileShowsTheStateAndToggles() {
        val tile = Robolectric.buildService(QuickToggleTile::class.java).create().get()
        VpnBus.setState(TunnelState.ON); VpnBus.setActive("t1")
        tile.onStartListening()
        assertEquals("t1", tile.qsTile.label)
        // A click while ON sends the same STOP start as toggle.
        tile.onClick()
        assertEquals("com.talvino.control.STOP", shadowOf(app).nextStartedService.action)
    }
}
