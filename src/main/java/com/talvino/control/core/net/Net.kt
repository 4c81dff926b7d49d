package com.talvino.control.core.net

import android.util.Base64
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 通用网络小工具：TCP 测延迟、简单 GET、拉订阅。均在 IO 线程执行，失败返回 null。 */
object Net {

    /** TCP 建连耗时(ms)，不含 DNS 解析；失败返回 null。 */
    suspend fun tcpPing(host: String, port: Int, timeoutMs: Int): Long? =
        withContext(Dispatchers.IO) { connectMs(host, port, timeoutMs) }

    internal fun connectMs(host: String, port: Int, timeoutMs: Int): Long? {
        if (host.isBlank() || port !in 1..65535) return null
        return try {
            val addr = InetAddress.getByName(host.trim().removePrefix("[").removeSuffix("]"))
            Socket().use { s ->
                val t0 = System.nanoTime()
                s.connect(InetSocketAddress(addr, port), timeoutMs)
                (System.nanoTime() - t0) / 1_000_000
            }
        } catch (e: Throwable) { null }
    }

    /** GET，2xx 时返回响应体，否则 null。 */
    suspend fun httpGet(url: String, ms: Int): String? = withContext(Dispatchers.IO) { get(url, ms) }

    /**
     * 拉订阅：返回可交给 ProxyLink.parseBlock 的分享链接文本。
     * 响应体整体是 Base64（标准或 URL 安全，有无填充、可换行）时先解码，否则原样返回。
     */
    suspend fun fetchSubscription(url: String): String? = withContext(Dispatchers.IO) {
        get(url.trim(), 15_000)?.let { decodeSubscription(it) }
    }

    private fun get(url: String, ms: Int): String? = try {
        val conn = URL(url).openConnection() as HttpURLConnection
        PanelTls.apply(conn)
        conn.requestMethod = "GET"
        conn.connectTimeout = ms
        conn.readTimeout = ms
        conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
        try {
            if (conn.responseCode in 200..299) conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() } else null
        } finally { conn.disconnect() }
    } catch (e: Throwable) { null }

    private val B64 = Regex("^[A-Za-z0-9+/_-]+={0,2}$")

    private fun decodeSubscription(body: String): String {
        val compact = body.filterNot { it.isWhitespace() }
        if (compact.isEmpty() || !B64.matches(compact)) return body
        val bytes = runCatching {
            Base64.decode(compact.trimEnd('=').replace('-', '+').replace('_', '/'), Base64.DEFAULT)
        }.getOrNull() ?: return body
        // 解出的不是合法 UTF-8 文本时，说明原文只是碰巧由 Base64 字符组成
        return runCatching {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        }.getOrDefault(body)
    }
}
