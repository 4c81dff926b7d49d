/*
 * Exercises the core model under Robolectric: share-link parsing and rebuilding, the core JSON
 * config built from nodes, settings and a route profile, route profile parsing, the Store's save
 * file, VpnBus logs and traffic, and the tunnel YAML. The four links, one per kind, feed both the
 * parsing and the config tests, and the PROFILE JSON feeds both profile tests. The store test
 * writes through Store, reads console.json directly, then reloads it through Store's private load
 * method by reflection.
 */
package com.talvino.control.core

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.proxy.RouteProfile
import com.talvino.control.core.proxy.XrayConfig
import com.talvino.control.core.vpn.HevTunnel
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreModelTest {
    /**
     * The vmess link carries Base64 JSON and the ss link Base64 "method:password"; the other two
     * are plain URIs.
     */
    private val links = listOf(
        "vmess://" + android.util.Base64.encodeToString(
            """{"v":"2","ps":"vm-1","add":"a.example","port":"443","id":"11111111-2222-3333-4444-555555555555","net":"ws","path":"/ws","host":"cdn.example","tls":"tls","sni":"a.example"}""".toByteArray(),
            android.util.Base64.NO_WRAP),
        "vless://11111111-2222-3333-4444-555555555555@b.example:8443?encryption=none&security=reality&type=tcp&sni=www.example.com&pbk=PUBKEY&sid=ab12&flow=xtls-rprx-vision#vl-1",
        "trojan://secret@c.example:443?security=tls&sni=c.example&type=tcp#tr-1",
        "ss://" + android.util.Base64.encodeToString("aes-256-gcm:pw".toByteArray(), android.util.Base64.NO_WRAP) + "@d.example:8388#ss-1",
    )

    @Test fun shareLinksOfEachKindParseAndBuildBack() {
        // Six lines go in and four nodes come out: the comment line and the bogus line are
        // skipped.
        val nodes = ProxyLink.parseBlock((links + "# comment" + "bogus line").joinToString("\n"))
        assertEquals(listOf("vmess", "vless", "trojan", "ss"), nodes.map { it.type })
        // Destructuring relies on parseBlock keeping the input order.
        val (vm, vl, tr, ss) = nodes
        assertEquals(listOf("a.example", "ws", "/ws", "cdn.example", "tls"), listOf(vm.host, vm.network, vm.path, vm.hostHeader, vm.security))
        assertEquals(listOf("reality", "PUBKEY", "ab12", "xtls-rprx-vision", "8443"), listOf(vl.security, vl.publicKey, vl.shortId, vl.flow, vl.port.toString()))
        assertEquals(listOf("secret", "c.example", "tr-1"), listOf(tr.password, tr.host, tr.name))
        assertEquals(listOf("aes-256-gcm", "pw", "8388"), listOf(ss.method, ss.password, ss.port.toString()))
        for (n in nodes) {
            val back = ProxyLink.parse(ProxyLink.toLink(n))!!
            // id and raw are copied from the rebuilt node so they are left out of the comparison;
            // every other field must survive toLink and parse.
            assertEquals(n.copy(id = back.id, raw = back.raw), back)
        }
        assertEquals("direct", ProxyLink.newDirectNode().type)
    }

    @Test fun coreConfigForANodeAndForARouteProfile() {
        val nodes = ProxyLink.parseBlock(links.joinToString("\n"))
        // With routeAuto off, build makes a config for the single node passed.
        val s = AppSettings(socksPort = 20808, httpPort = 20809, routeAuto = false)
        val single = JSONObject(XrayConfig.build(nodes[1], s))
        val inbounds = single.getJSONArray("inbounds")
        // The first inbound takes the SOCKS port and the second the HTTP port.
        assertEquals(20808, inbounds.getJSONObject(0).getInt("port"))
        assertEquals(20809, inbounds.getJSONObject(1).getInt("port"))
        val out = single.getJSONArray("outbounds").getJSONObject(0)
        assertEquals("vless", out.getString("protocol"))
        // A "#" line in the block rules is a comment: ads.example becomes domain:ads.example while
        // no word of the comment turns into a rule.
        val ruled = JSONObject(XrayConfig.build(nodes[1], s.copy(blockRules = "# ads seen at work\nads.example"))).getJSONObject("routing").toString()
        assertTrue(ruled, ruled.contains("domain:ads.example") && !ruled.contains("domain:seen"))

        val profile = RouteProfile.fromJson(JSONObject(PROFILE))!!
        // With routeAuto on and a profile, every node gets an outbound tagged proxy-0 to proxy-3
        // beside direct and block, and each bucket code appears among the balancers.
        val auto = JSONObject(XrayConfig.build(nodes, nodes[0], s.copy(routeAuto = true), profile = profile))
        val tags = (0 until auto.getJSONArray("outbounds").length()).map { auto.getJSONArray("outbounds").getJSONObject(it).getString("tag") }
        assertTrue(tags.containsAll(listOf("proxy-0", "proxy-1", "proxy-2", "proxy-3", "direct", "block")))
        val balancers = auto.getJSONObject("routing").getJSONArray("balancers").toString()
        assertTrue(balancers, balancers.contains("video") && balancers.contains("chat"))
        // the cheapest node of the profile comes first
        assertEquals("c.example", XrayConfig.chainFor(nodes, null, s.copy(routeAuto = true), profile).first().host)
    }

    @Test fun routeProfileParsedFromJson() {
        val p = RouteProfile.fromJson(JSONObject(PROFILE))!!
        // Buckets keep the order they have in the JSON.
        assertEquals(listOf("video", "chat"), p.buckets.map { it.code })
        // Geosite names are stored without a prefix; the prefix is added only for the comparison.
        assertEquals(listOf("geosite-netflix"), p.buckets[0].geosite.map { "geosite-$it" })
        // Cost is found by host: c.example has cost 0.5 in PROFILE, so a node named "x" on that
        // host still gets 0.5.
        assertEquals(0.5, p.costOf(ProxyNode(name = "x", type = "trojan", host = "c.example"))!!, 0.0)
        // The scenario's maxRTT key is read into maxRtt.
        assertEquals("800ms", p.scenario("game").maxRtt)
        // The empty entry of block_domains is dropped, leaving ["ads.example"] from
        // ["ads.example",""].
        assertEquals(listOf("ads.example"), p.blockDomains)
        // A body with ok false gives no profile.
        assertEquals(null, RouteProfile.fromJson(JSONObject("""{"ok":false}""")))
    }

    @Test fun storeSavesAndLoadsItsFile() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        StandIns.freshStore(ctx)
        val node = ProxyLink.parse(links[2])!!
        // addNodes returns how many nodes it added; the same node under another id adds 0, so
        // duplicates are found without relying on id.
        assertEquals(1, Store.addNodes(listOf(node)))
        assertEquals(0, Store.addNodes(listOf(node.copy(id = "other"))))
        Store.updateSettings(Store.settings.value.copy(mtu = 1280, updateUrl = "http://127.0.0.2:1/api/update"))
        Store.setAccount(Account(token = "t", username = "alice", enabled = true))
        val saved = JSONObject(File(ctx.filesDir, "console.json").readText())
        assertEquals("tr-1", saved.getJSONArray("nodes").getJSONObject(0).getString("name"))
        // The one added node is saved as activeNode although setActive was never called.
        assertEquals(node.id, saved.getString("activeNode"))
        // a fresh load reads it back (and turns an http update URL into https)
        val load = Store::class.java.getDeclaredMethod("load").apply { isAccessible = true }
        // Clearing the in-memory state means the values checked below can only come from the file.
        Store.setActive(null); Store.updateSettings(AppSettings())
        // The calls just above may have rewritten the file, so the saved JSON is written back
        // before load runs.
        File(ctx.filesDir, "console.json").writeText(saved.toString())
        load.invoke(Store)
        assertEquals(1280, Store.settings.value.mtu)
        assertEquals("https://127.0.0.2:1/api/update", Store.settings.value.updateUrl)
        assertEquals("alice", Store.account.value.username)
        assertEquals(node.id, Store.activeNode()?.id)
    }

    @Test fun vpnBusKeepsLogsAndTraffic() {
        VpnBus.clearLogs()
        // The leading date and the sub-second part of the time are stripped, leaving "03:04:05
        // [Info] …".
        VpnBus.log("2026/01/02 03:04:05.123456 [Info] accepted tcp:example.com:443")
        assertEquals("03:04:05 [Info] accepted tcp:example.com:443", VpnBus.logs.value.single())
        repeat(600) { VpnBus.log("line $it") }
        assertEquals(500, VpnBus.logs.value.size)
        assertEquals("line 599", VpnBus.logs.value.last())
        VpnBus.markStarted()
        VpnBus.setTraffic(1000, 4000)
        VpnBus.setTraffic(1500, 9000)
        // Speeds are the change between the two setTraffic calls: 1500 − 1000 = 500 up and 9000 −
        // 4000 = 5000 down.
        assertEquals(listOf(1500L, 9000L, 500L, 5000L), listOf(VpnBus.up.value, VpnBus.down.value, VpnBus.upSpeed.value, VpnBus.downSpeed.value))
    }

    @Test fun tunnelYaml() {
        val y = HevTunnel.config(socksPort = 20808, mtu = 1500, tunIpv6 = "fd00::2")
        // The IPv6 address is quoted because a bare YAML value with colons could be misread.
        assertTrue(y, y.contains("  mtu: 1500\n") && y.contains("  ipv4: 10.7.7.2\n") && y.contains("  ipv6: 'fd00::2'\n"))
        assertTrue(y, y.contains("socks5:\n  port: 20808\n  address: 127.0.0.1\n"))
    }

    private companion object {
        /**
         * n1 on c.example costs 0.5 against 2.0 for n2 on a.example, which is why chainFor puts
         * the c.example node first.
         */
        const val PROFILE = """{"ok":true,
          "buckets":[{"code":"video","label":"视频","weight":2,"max_rtt":"2s","tolerance":0.4,"geosite":["netflix"],"domains":["v.example"],"ip":[]},
                     {"code":"chat","label":"聊天","max_rtt":"1s","tolerance":0.2,"geosite":["telegram"],"domains":[],"ip":["10.1.0.0/16"]}],
          "nodes":[{"tag":"n1","proxy_id":1,"name":"tr-1","host":"c.example","cost":0.5},{"tag":"n2","proxy_id":2,"name":"vm-1","host":"a.example","cost":2.0}],
          "scenarios":{"game":{"maxRTT":"800ms","tolerance":0.1,"expected":1}},
          "probe_url":"https://probe.example/204","data_sufficient":true,"note":"","block_domains":["ads.example",""]}"""
    }
}
