/*
 * Tests the node and tunnel jobs of AppViewModel: importing pasted links and subscriptions,
 * adding, picking and deleting nodes, latency checks, starting and stopping the tunnel, automatic
 * failover, and egress checks. These run against the panel from StandIns and the installed core.
 * Results arrive from background work and from services the app starts, so awaitUntil drains the
 * main looper and runs those services each round until its condition holds. Looper-clock jumps
 * with idleFor stand in for the periodic timers. Teardown stops any live tunnel before it cancels
 * the view model and empties the Store and VpnBus.
 */
package com.talvino.control

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.PanelApi
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The node, latency, tunnel, failover and egress jobs through the view model, with the panel and core stand-ins. */
@RunWith(RobolectricTestRunner::class)
class NodesAndTunnelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        StandIns.freshStore(app)
        // Settings are rebuilt from defaults here rather than copied, with separate free ports for
        // SOCKS and HTTP and routeAuto off.
        Store.updateSettings(AppSettings(updateUrl = StandIns.updateUrl(), socksPort = StandIns.freePort(), httpPort = StandIns.freePort(), routeAuto = false))
        VpnBus.reset(); VpnBus.clearLogs()
        StandIns.installCore(app)
        ShadowVpnService.setPrepareResult(null) // consent given
        vm = AppViewModel(app)
    }

    @After fun tearDown() {
        // The tunnel is stopped only when a test leaves it running. The wait then accepts ERROR as
        // well as OFF, so teardown cannot hang on a failed stop.
        if (VpnBus.state.value != TunnelState.OFF) {
            vm.stopTunnel()
            StandIns.runStartedServices(app)
            awaitUntil("tunnel off") { VpnBus.state.value == TunnelState.OFF || VpnBus.state.value == TunnelState.ERROR }
        }
        vm.viewModelScope.cancel()
        VpnBus.reset()
        Store.nodes.value.forEach { Store.removeNode(it.id) }
        Store.setActive(null); Store.setAccount(Account()); Store.updateSettings(AppSettings())
    }

    /** Runs the main looper and the services the app started until [cond] holds (real time passes meanwhile). */
    private fun awaitUntil(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
        // With the default of 30_000 ms this makes 600 rounds. Each round runs the started
        // services too, because a start or stop only takes effect once its intent is handled.
        repeat((timeoutMs / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idle()
            StandIns.runStartedServices(app)
            if (cond()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what; banner: ${vm.bannerText.value}; logs: ${VpnBus.logs.value.takeLast(5)}")
    }

    private fun awaitBanner(): String {
        awaitUntil("a banner") { vm.bannerText.value != null }
        // The banner is cleared once read, so the next awaitBanner waits for a fresh message.
        return vm.bannerText.value!!.also { vm.clearBanner() }
    }

    /**
     * The !! makes the test fail outright if the link does not parse.
     */
    private fun node(name: String, port: Int) = ProxyLink.parse("trojan://pw@127.0.0.1:$port#$name")!!

    private fun startTunnelThrough(name: String) {
        // single also fails the test if two nodes share the name.
        Store.setActive(Store.nodes.value.single { it.name == name }.id)
        vm.startTunnel()
        awaitUntil("tunnel on") { vm.tunnel.value == TunnelState.ON }
        assertEquals(name, VpnBus.activeName.value)
    }

    @Test fun pastedLinksOfEachKindImportedOnceAndABadLineReported() {
        val text = """
            vmess://eyJ2IjoiMiIsInBzIjoi6aaZ5rivIDAxIiwiYWRkIjoiMTI3LjAuMC4xIiwicG9ydCI6IjEwMDg2IiwiaWQiOiJiODMxMzgxZC02MzI0LTRkNTMtYWQ0Zi04Y2RhNDhiMzA4MTEiLCJhaWQiOiIwIiwic2N5IjoiYXV0byIsIm5ldCI6IndzIiwidHlwZSI6Im5vbmUiLCJob3N0IjoiIiwicGF0aCI6Ii93cyIsInRscyI6IiJ9
            vless://6e1f2a3b-4c5d-4e6f-8a9b-0c1d2e3f4a5b@127.0.0.1:10443?encryption=none&security=tls&type=tcp&sni=example.com#%E6%97%A5%E6%9C%AC%2002
            # a comment
            trojan://pw@127.0.0.1:10444?security=tls&sni=example.com#t1
            http://not-a-node.example/
            ss://YWVzLTI1Ni1nY206YWxpY2Utc3MtcGFzcw==@127.0.0.1:10388#ss1
        """.trimIndent()
        vm.importText(text)
        // The comment line is not counted, and the http line is the one unrecognised line, leaving
        // 4 new nodes.
        assertEquals("导入完成：新增 4 个节点，1 行无法识别", awaitBanner())
        // Node names come from the links and are expected in paste order.
        assertEquals(listOf("vmess" to "香港 01", "vless" to "日本 02", "trojan" to "t1", "ss" to "ss1"), Store.nodes.value.map { it.type to it.name })
        vm.importText(text)
        // Pasting the same text again adds nothing: each link is matched to a stored node and
        // counted as existing.
        assertEquals("导入完成：新增 0 个节点，4 个已存在，1 行无法识别", awaitBanner())
        assertEquals(4, Store.nodes.value.size)
    }

    @Test fun subscriptionImportedAndUpdated() {
        // PanelApi is called directly, outside the view model, only to get a real subscription
        // address.
        val token = PanelApi.login(StandIns.panel(), "alice", "alice123").account!!.token
        val subUrl = PanelApi.fetchSubInfo(StandIns.updateUrl(), token)!!.subUrl
        vm.importUrl(subUrl)
        assertEquals("导入完成：新增 4 个节点", awaitBanner())
        assertEquals(listOf("vmess", "vless", "trojan", "ss"), Store.nodes.value.map { it.type })
        Store.removeNode(Store.nodes.value.first().id)
        // Addresses are separated by newlines with a blank line between them. The second address
        // is expected to fail, and the first restores the one removed node, which gives "1 new, 1
        // failed" and 4 nodes.
        Store.updateSettings(Store.settings.value.copy(subUrls = "$subUrl\n\n" + StandIns.panel() + "/api/client/sub/none"))
        vm.updateAllSubscriptions()
        assertEquals("订阅更新：新增 1 个，1 个地址失败", awaitBanner())
        assertEquals(4, Store.nodes.value.size)
    }

    @Test fun directNodeAddedThenNodesSelectedAndDeleted() {
        vm.addDirectNode()
        assertEquals("已添加直连节点", awaitBanner())
        vm.addDirectNode()
        assertEquals("直连节点已存在", awaitBanner())
        val direct = Store.nodes.value.single { it.type == "direct" }
        assertEquals(direct.id, vm.activeNodeId.value) // the first node becomes active
        Store.addNodes(listOf(node("other", 9)))
        val other = vm.nodes.value.single { it.name == "other" }
        vm.pickNode(other)
        assertEquals(other.id, vm.activeNodeId.value)
        vm.setActiveNode(direct.id)
        assertEquals(direct.id, vm.activeNodeId.value)
        // Deleting the active node moves the active id to the one node that remains.
        vm.deleteNode(direct.id)
        assertEquals(listOf(other.id), vm.nodes.value.map { it.id })
        assertEquals(other.id, vm.activeNodeId.value)
    }

    @Test fun latencyOfAReachableAndAnUnreachableNode() {
        // Binding port 0 on loopback picks a free port, and its backlog lets probes connect
        // without accept being called. The down node gets a free port with nothing listening.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { open ->
            Store.addNodes(listOf(node("up", open.localPort), node("down", StandIns.freePort())))
            // The destructuring relies on the nodes keeping the order in which they were added.
            val (up, down) = Store.nodes.value.map { it.id }
            vm.pingNode(up)
            awaitUntil("latency of one") { vm.nodeLatency.value[up] != null }
            // Pinging one node fills in only that node's latency.
            assertEquals(setOf(up), vm.nodeLatency.value.keys)
            vm.pingNodes()
            // The test waits for the key rather than a value, because an unreachable node is
            // stored with a null latency.
            awaitUntil("latency of all") { down in vm.nodeLatency.value }
            assertNotNull(vm.nodeLatency.value[up])
            assertNull(vm.nodeLatency.value[down])
        }
    }

    @Test fun tunnelStartsAndStops() {
        Store.addNodes(listOf(node("t1", 9)))
        startTunnelThrough("t1")
        // A successful start records a positive start time and leaves the error text empty.
        assertTrue(vm.startedAt.value > 0)
        assertEquals("", vm.tunnelError.value)
        vm.stopTunnel()
        // The wait also requires the disconnect log line, so the stop has run all the way through.
        awaitUntil("tunnel off") { vm.tunnel.value == TunnelState.OFF && vm.logs.value.any { it.contains("[隧道] 已断开") } }
    }

    @Test fun failoverLeavesADeadActiveNode() {
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { live ->
            Store.addNodes(listOf(node("dead", StandIns.freePort()), node("live", live.localPort)))
            startTunnelThrough("dead") // the core stand-in relays directly, so the tunnel comes up
            // the health watcher probes every 20 s and switches after two failures in a row
            for (round in 1..3) {
                // Each round moves the looper clock one probe interval forward, then allows up to
                // 2 s of real time for the switch. Three rounds leave room for the two failures in
                // a row.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
                // runCatching swallows the timeout failure, so a round without a switch just moves
                // on to the next.
                runCatching { awaitUntil("failover", 2_000) { vm.failoverNote.value.isNotEmpty() } }
                if (vm.failoverNote.value.isNotEmpty()) break
            }
            assertTrue(vm.failoverNote.value, vm.failoverNote.value.startsWith("已自动切换到 live"))
            assertEquals(Store.nodes.value.single { it.name == "live" }.id, vm.activeNodeId.value)
            // After the switch, the tunnel is expected to drop to OFF and then reconnect through
            // live once 1.2 s of looper time has passed.
            awaitUntil("reconnect pause") { vm.tunnel.value == TunnelState.OFF }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
            awaitUntil("tunnel on again") { vm.tunnel.value == TunnelState.ON && VpnBus.activeName.value == "live" }
        }
    }

    @Test fun egressThroughTheTunnelIsWhatThePanelSees() {
        Store.addNodes(listOf(node("t1", 9)))
        startTunnelThrough("t1")
        vm.checkEgress()
        awaitUntil("egress") { !vm.egressLoading.value }
        // With the tunnel up, the egress text ends in the through-node marker, unlike the direct
        // marker expected when no tunnel is running.
        assertEquals("127.0.0.1 · CN · stand-in · 经节点", vm.egress.value)
        assertEquals("panel", vm.egressInfo.value?.source)
        assertTrue(vm.egressViaNode.value)
        // The panel's port is the text after the last colon of its address.
        val panelPort = StandIns.panel().substringAfterLast(':')
        assertTrue(VpnBus.logs.value.toString(), VpnBus.logs.value.any { it.contains("127.0.0.2:$panelPort") }) // relayed by the core
    }

    @Test fun aFailedEgressCheckKeepsTheLastAddress() {
        vm.checkEgress()
        awaitUntil("egress") { !vm.egressLoading.value }
        assertEquals("127.0.0.1 · CN · stand-in · 本机直连", vm.egress.value)
        Store.updateSettings(Store.settings.value.copy(updateUrl = "https://127.0.0.2:${StandIns.freePort()}/api/update"))
        vm.checkEgress()
        // The loading flag is set at once by checkEgress, before any result comes back.
        assertTrue(vm.egressLoading.value)
        awaitUntil("failed egress check") { !vm.egressLoading.value }
        // The failed check leaves the earlier address in place rather than clearing it.
        assertEquals("127.0.0.1 · CN · stand-in · 本机直连", vm.egress.value)
    }
}
