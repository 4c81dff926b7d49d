/*
 * Checks ProxyLink.parse on vmess, ss, vless and trojan links: base64 parts in either alphabet,
 * query values percent-decoded exactly once, and trojan links that keep all fields through toLink
 * and a second parse.
 */
package com.talvino.control.core.proxy

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test

class ProxyLinkTest {
    private fun b64(s: String, flags: Int) = Base64.encodeToString(s.toByteArray(), flags or Base64.NO_WRAP)
    /**
     * This is the URL-safe alphabet without '=' padding, so parse must also accept base64 whose
     * length is not a multiple of four.
     */
    private val urlSafe = Base64.URL_SAFE or Base64.NO_PADDING

    @Test fun base64PartsDecodeInBothAlphabets() {
        // 标准编码含 '+'，URL 安全编码含 '-'
        val json = """{"v":"2","ps":"台湾 高速","add":"h.example","port":"443","id":"u-1"}"""
        for (flags in listOf(Base64.DEFAULT, urlSafe)) {
            val vmess = ProxyLink.parse("vmess://" + b64(json, flags))!!
            assertEquals("台湾 高速", vmess.name)
            assertEquals("h.example:443", vmess.endpoint)
            // 用户信息编码后含 '+' 与 '/'（或 '-' 与 '_'）
            val cred = "aes-128-gcm:p>>>w???"
            val ss = ProxyLink.parse("ss://" + b64(cred, flags) + "@s.example:8388#n")!!
            assertEquals("aes-128-gcm" to "p>>>w???", ss.method to ss.password)
            // Here the host and port sit inside the base64 too, so the '@' is only found after
            // decoding.
            val whole = ProxyLink.parse("ss://" + b64("$cred@s.example:8388", flags))!!
            assertEquals("p>>>w???" to 8388, whole.password to whole.port)
        }
    }

    @Test fun queryPathIsDecodedOnce() {
        // %2B must end up as '+'; decoding twice, or decoding as a form, would turn it into a
        // space.
        assertEquals("/a+b", ProxyLink.parse("vless://id@h:443?type=ws&path=%2Fa%2Bb#n")!!.path)
        assertEquals("/a+b", ProxyLink.parse("trojan://pw@h:443?type=ws&path=/a%2Bb#n")!!.path)
        val node = ProxyLink.parse("vless://id@h:443?type=ws&path=%2Fa%2Bb%20c#n")!!
        assertEquals("/a+b c", ProxyLink.parse(ProxyLink.toLink(node))!!.path)
    }

    @Test fun trojanLinkKeepsItsPasswordAndTransport() {
        for (link in listOf("trojan://p%2Bw%25d%23x%3F@h:443?type=ws&path=%2Fws&host=cdn.example#n", "trojan://pw@h:443?type=grpc&serviceName=svc#n")) {
            val node = ProxyLink.parse(link)!!
            // raw is blanked and id is taken over, so every other field must match after the round
            // trip.
            assertEquals(node.copy(raw = ""), ProxyLink.parse(ProxyLink.toLink(node))!!.copy(id = node.id, raw = ""))
        }
        assertEquals("p+w%d#x?", ProxyLink.parse("trojan://p%2Bw%25d%23x%3F@h:443#n")!!.password)
    }
}
