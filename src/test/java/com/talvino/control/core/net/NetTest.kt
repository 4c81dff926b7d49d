/*
 * Tests Net's TCP ping, HTTP GET and subscription fetch, and UserLatency.tcpProbe, against a local
 * HTTP server that serves one two-link block three ways: standard Base64, URL-safe unpadded Base64
 * and plain text, plus a path that answers 404. Each fetch form must yield the same text, which
 * ProxyLink.parseBlock then turns into the same two node names.
 */
package com.talvino.control.core.net

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import com.talvino.control.core.proxy.ProxyLink
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class NetTest {
    /**
     * The first link's name is percent-encoded; the parseBlock check expects it back decoded.
     */
    private val links = "trojan://pw@h1.example:443#%E4%B8%9C%E4%BA%AC-01\nvless://id@h2.example:8443?security=tls#b"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val bytes = links.toByteArray()
        val std = Base64.encodeToString(bytes, Base64.DEFAULT)                       // 标准、带填充、76 列换行
        val safe = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        mapOf("/std" to std, "/safe" to safe, "/plain" to links).forEach { (path, body) ->
            createContext(path) { ex -> val b = body.toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        }
        createContext("/gone") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun tearDown() = server.stop(0)

    @Test fun tcpPingAndProbeMeasureOpenPortsOnly() = runBlocking {
        // A port just released by a closed ServerSocket serves as one with nothing listening.
        val closed = ServerSocket(0).use { it.localPort }
        assertNotNull(Net.tcpPing("127.0.0.1", server.address.port, 2000))
        assertNotNull(UserLatency.tcpProbe("127.0.0.1", server.address.port))
        assertNull(Net.tcpPing("127.0.0.1", closed, 2000))
        assertNull(UserLatency.tcpProbe("127.0.0.1", closed))
    }

    @Test fun httpGetReturnsBodyOnlyOn2xx() = runBlocking {
        assertEquals(links, Net.httpGet("$base/plain", 3000))
        assertNull(Net.httpGet("$base/gone", 3000))
        // A refused connection gives null, the same as a non-2xx answer.
        assertNull(Net.httpGet("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/", 3000))
    }

    @Test fun fetchSubscriptionDecodesBase64AndKeepsPlainText() = runBlocking {
        for (path in listOf("/std", "/safe", "/plain")) {
            // Every body form must come back as the original text.
            val text = Net.fetchSubscription("$base$path")
            assertEquals(path, links, text)
            assertEquals(listOf("东京-01", "b"), ProxyLink.parseBlock(text!!).map { it.name })
        }
        // A 404 subscription gives null.
        assertNull(Net.fetchSubscription("$base/gone"))
    }
}
