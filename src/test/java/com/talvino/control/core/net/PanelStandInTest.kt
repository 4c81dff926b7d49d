package com.talvino.control.core.net

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.talvino.control.core.Store
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.testing.StandIns
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The calls to the panel that no view-model job covers, against the panel stand-in over https. */
@RunWith(RobolectricTestRunner::class)
class PanelStandInTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val base = StandIns.panel()

    /**
     * account!! throws when the login is refused, which fails the test at once.
     */
    private fun token(user: String, pass: String) = PanelApi.login(base, user, pass).account!!.token

    @Test fun routeProfilePackagesAndTheSubscriptionUrl() {
        val profile = PanelApi.fetchRouteProfile(StandIns.updateUrl())!!
        assertEquals(2, profile.buckets.size)
        assertTrue(profile.nodes.isNotEmpty())
        assertEquals(2, PanelApi.packages(base).size)
        val sub = PanelApi.fetchSubInfo(StandIns.updateUrl(), token("alice", "alice123"))!!
        val nodes = ProxyLink.parseBlock(runBlocking { Net.fetchSubscription(sub.subUrl) }!!)
        assertEquals(listOf("vmess", "vless", "trojan", "ss"), nodes.map { it.type })
    }

    @Test fun eventsAndDiagnosticsReachThePanel() {
        val t = token("alice", "alice123")
        assertTrue(PanelApi.event(base, t, "connect", JSONObject().put("node", "香港 01").put("latency_ms", 42)))
        assertTrue(PanelApi.uploadDiag(base, t, "summary", "payload"))
        assertFalse(PanelApi.uploadDiag(base, "no-such-token", "s", "p"))
        val log = File("target/panel-stub.log").readText()
        assertTrue(log.contains("POST /api/client/event -> 200") && log.contains("POST /api/client/diag -> 200"))
    }

    @Test fun whoamiAndGeoFiles() {
        StandIns.freshStore(ctx)
        Store.updateSettings(Store.settings.value.copy(updateUrl = StandIns.updateUrl()))
        val e = EgressProbe.probePanel(base, null, 5000)!!
        assertEquals("127.0.0.1" to "panel", e.ip to e.source)
        // an answer equal to the panel host's own address is a proxy that hides the client: dropped
        Store.updateSettings(Store.settings.value.copy(updateUrl = "https://127.0.0.1:1/api/update"))
        assertNull(EgressProbe.probePanel(base, null, 5000))
        assertTrue(runBlocking { GeoData.ensure(ctx, base) } && GeoData.ready(ctx))
    }
}
