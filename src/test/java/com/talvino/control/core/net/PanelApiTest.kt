/*
 * Serves fixed JSON for five panel paths from a JDK HttpServer on a loopback port the system
 * picks, and checks what PanelApi makes of each reply. JUnit builds a new instance per test, so
 * each test gets its own server, which tearDown stops.
 */
package com.talvino.control.core.net

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import com.talvino.control.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 本机假面板；PanelApi 上报设备信息要读 Build，故用 Robolectric。 */
@RunWith(RobolectricTestRunner::class)
class PanelApiTest {
    /**
     * Buy fails with a 400, while device removal fails with a 200 and ok false; both must yield
     * the panel's error text.
     */
    private val replies = mapOf(
        "/api/client/login" to (200 to """{"ok":true,"token":"tk","user":{"username":"u","enabled":true}}"""),
        "/api/client/report" to (200 to """{"ok":true,"user":{"username":"u","enabled":true},"deviceSpeedKbps":512}"""),
        "/api/client/buy" to (400 to """{"ok":false,"error":"余额不足"}"""),
        "/api/client/devices/remove" to (200 to """{"ok":false,"error":"不能移除当前设备"}"""),
        "/api/client/subinfo" to (200 to """{"ok":true,"balance":0.29}"""),
    )
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        replies.forEach { (path, r) ->
            createContext(path) { ex ->
                val b = r.second.toByteArray()
                ex.sendResponseHeaders(r.first, b.size.toLong()); ex.responseBody.use { it.write(b) }
            }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun tearDown() = server.stop(0)

    @Test fun loginCarriesTheReportedDeviceSpeed() {
        val r = PanelApi.login(base, "u", "p")
        assertEquals(true to "tk", r.ok to r.account?.token)
        // Only the report reply holds 512, so this passes only if login also calls
        // /api/client/report.
        assertEquals(512, r.deviceSpeedKbps)
    }

    @Test fun orderAndRemoveDeviceReturnThePanelsErrorText() {
        assertEquals(false to "余额不足", PanelApi.order(base, "tk", 1))
        assertEquals(false to "不能移除当前设备", PanelApi.removeDevice(base, "tk", 3))
    }

    @Test fun bindAndRedeemComeBackAsFailuresWhenThePanelCannotBeReached() {
        // freePort closes its socket, so nothing listens there and both calls fail to connect.
        val down = "http://127.0.0.1:${StandIns.freePort()}/api/update"
        for (r in listOf(PanelApi.bindInvite(down, "tk", "LL3FA9C2"), PanelApi.redeem(down, "tk", "GIFT")))
            assertTrue(r.error, !r.ok && r.error.startsWith("连接失败："))
    }

    @Test fun subInfoRoundsBalanceToCents() {
        // 0.29 * 100 is 28.999999999999996 as a double, so 29 shows the balance is rounded, not
        // truncated; the update URL is passed, and the subinfo path is reached from it.
        assertEquals(29, PanelApi.fetchSubInfo("$base/api/update", "tk")!!.balanceCents)
    }
}
