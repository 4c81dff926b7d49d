/*
 * Finds the public IPv4 address this device appears to use on the internet, either directly or
 * through a local SOCKS port, along with its country and carrier when an endpoint reports them.
 * detect and geoFor each start one coroutine per echo endpoint in a short-lived supervisor scope;
 * detect also starts one for the panel's whoami. Each coroutine sends its result, or null, into an
 * unlimited channel. The caller reads the channel until a priority rule is met, every probe has
 * reported, or a deadline passes, and then cancels the scope. probeOne and probePanel do the
 * blocking HTTP GETs. waitPort is a separate blocking poll for a local listener.
 */
package com.talvino.control.core.net

import com.talvino.control.core.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL

/**
 * 探测访问互联网时使用的出口 IP（及国家 / 运营商）。
 *
 * 多路探测：面板 `/api/whoami` + 多个第三方回显端点并行启动，按优先级收口。
 * 单端点 HTTP 走 [URL.openConnection] + 可选 [Proxy]（给定 socksPort 时走本地 SOCKS）。
 */
internal object EgressProbe {

    /** 多路探测里优先采用的端点。 */
    private const val PREFERRED_GEO = "https://ipinfo.io/json"

    // 回显端点（先到先得）。面板的 /api/whoami 另按 panelBase 拼接。
    internal val ENDPOINTS = listOf(
        "https://ipinfo.io/json",
        "https://api.ipify.org?format=json",
        "https://ifconfig.co/json",
        "https://myip.ipip.net",
    )

    /**
     * Matches only a whole dotted quad of one to three digits per part, without checking that each
     * part is at most 255, so IPv6 answers never match.
     */
    private val IP_RE = Regex("""^\d{1,3}(\.\d{1,3}){3}$""")

    /** 面板地址的主机 IP（数字形式），用于识别"反代未透传，返回的却是节点自己的 IP"。 */
    private fun panelHostIp(): String? = runCatching {
        // Resolves the host of the stored update URL through DNS. Any parse or lookup failure
        // gives null, which turns off the host-IP check in probePanel.
        val url = java.net.URI(Store.settings.value.updateUrl)
        java.net.InetAddress.getByName(url.host).hostAddress
    }.getOrNull()

    /**
     * Tries three shapes in order: a bare IPv4 body, then a plain-text body, then a JSON object.
     * Any other body gives null.
     */
    private fun parse(url: String, body: String): Egress? {
        val b = body.trim()
        // 响应本身就是一个 IPv4
        if (IP_RE.matches(b)) return Egress(ip = b, source = url)
        // 纯文本响应（myip.ipip.net 等）：抓首个 IPv4 + 同行的来源提示词（"来自于：ISP"）
        if (!b.startsWith("{")) {
            val m = Regex("""(\d{1,3}(?:\.\d{1,3}){3})""").find(b)?.groupValues?.get(1)
                ?: return null
            // The hint is the whole body with the marker word removed and edge colons and spaces
            // trimmed, so it still contains the IP text.
            val hint = b.replace("来自于", "").trim().trim('：', ':', ' ')
                .takeIf { it.isNotBlank() }
            return Egress(ip = m, org = hint, source = url)
        }
        val o = runCatching { JSONObject(b) }.getOrNull() ?: return null
        // Some endpoints put the address under "query" instead of "ip".
        val ip = o.optString("ip").ifBlank { o.optString("query") }.trim()
        if (ip.isBlank() || !IP_RE.matches(ip)) return null
        return Egress(
            ip = ip,
            // 国家 / 运营商字段不存在或为空时留空
            country = o.optString("country").ifBlank { null },
            org = listOf("org", "isp", "asn_org", "organization")
                .firstNotNullOfOrNull { k -> o.optString(k).ifBlank { null } },
            source = url,
        )
    }

    /**
     * 并发探测、按优先级收口：
     *  - 未走 SOCKS：面板返回结果即收口；面板没有结果时回落到 ipinfo.io，再回落到第一个拿到 IP 的端点；
     *  - 走 SOCKS：面板结果与 directIp 不同、或 ipinfo.io 已返回即收口；
     *    面板结果缺失或等于 directIp 时改用 ipinfo.io / 第一个拿到 IP 的端点；
     *  - 都没有返回 null。
     * 选中的结果没带国家时，从同 IP 的第三方结果里补上国家与运营商。
     */
    suspend fun detect(
        panelBase: String? = null,
        socksPort: Int? = null,
        directIp: String? = null,
        timeoutMs: Int = 5000,
    ): Egress? = withContext(Dispatchers.IO) {
        // A port of zero or below means a direct connection with no proxy.
        val viaSocks = socksPort != null && socksPort > 0
        val proxy = if (viaSocks) Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort!!)) else null

        // 用独立 scope + Channel 并发：各路结果先到先得，收口后统一 cancel。
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Unlimited capacity lets late probes send without suspending after the reader has
        // stopped. Their runCatching swallows any send failure after cancellation.
        val results = Channel<Egress?>(Channel.UNLIMITED)
        // 面板结果以 source == "panel" 标记
        val panelJob = panelBase?.let { base ->
            scope.launch { runCatching { results.send(probePanel(base, proxy, timeoutMs)) } }
        }
        ENDPOINTS.forEach { url ->
            scope.launch { runCatching { results.send(probeOne(url, proxy, timeoutMs)) } }
        }

        // Allows for a connect timeout plus a read timeout plus one second of margin; for example,
        // with timeoutMs 5000 the deadline is 11000 ms away.
        val deadline = System.currentTimeMillis() + timeoutMs * 2L + 1000
        var panelEgress: Egress? = null
        var preferred: Egress? = null
        var anyHit: Egress? = null
        try {
            // Each launched probe sends at most one value, so pending counts the answers that are
            // still expected.
            var pending = ENDPOINTS.size + (if (panelJob != null) 1 else 0)
            while (pending > 0 && System.currentTimeMillis() < deadline) {
                val remaining = (deadline - System.currentTimeMillis()).coerceAtLeast(0)
                // The value is wrapped in a list so a null probe result can be told apart from the
                // null that withTimeoutOrNull returns on timeout.
                val r = withTimeoutOrNull(remaining) { listOf(results.receive()) } ?: break
                pending--
                // 某一路没拿到结果时继续等其余各路
                val e = r.single() ?: continue
                // Only probePanel sets source to "panel"; third-party results carry their endpoint
                // URL as the source.
                if (e.source == "panel") {
                    panelEgress = e
                } else {
                    if (anyHit == null) anyHit = e
                    // Keeps the first ipinfo.io answer, while anyHit keeps the first answer from
                    // any endpoint.
                    if (preferred == null && e.source == PREFERRED_GEO) preferred = e
                }
                // 提前收口：走 SOCKS 时面板拿到不同于 directIp 的结果或 ipinfo.io 已返回；否则面板返回即可
                val settled = if (viaSocks) {
                    (panelEgress != null && (directIp == null || panelEgress.ip != directIp)) ||
                        preferred != null
                } else {
                    panelEgress != null
                }
                if (settled) break
            }
        } finally {
            // The finally block runs on every exit, including break, deadline and cancellation of
            // the caller, so the launched probes are always cancelled.
            panelJob?.cancel()
            scope.cancel()
        }
        val chosen = if (viaSocks) {
            if (panelEgress == null || (directIp != null && panelEgress.ip == directIp)) {
                // A panel result equal to directIp is still used, but only when no third-party
                // endpoint answered.
                preferred ?: anyHit ?: panelEgress
            } else {
                panelEgress
            }
        } else {
            panelEgress ?: preferred ?: anyHit
        }
        // 选中的结果没带国家：拿同 IP 且带国家的第三方结果补齐国家与运营商
        if (chosen != null && chosen.country.isNullOrBlank()) {
            // Only preferred and anyHit are checked, and the copy replaces org as well as country.
            val geo = listOfNotNull(preferred, anyHit)
                .firstOrNull { it.ip == chosen.ip && !it.country.isNullOrBlank() }
            // Returning early here skips the log line below.
            if (geo != null) return@withContext chosen.copy(country = geo.country, org = geo.org)
        }
        android.util.Log.i(
            "GlassNet",
            "egress detect socks=${socksPort ?: 0} -> ${chosen?.pretty()}",
        )
        chosen
    }

    /**
     * 已知 IP，查它的国家/运营商：用第三方多端点**并发**查，不走面板。
     * 拿到同 IP 且带国家的结果即返回；超时或都没有时返回 null。
     */
    suspend fun geoFor(ip: String, socksPort: Int? = null, timeoutMs: Int = 6000): Egress? =
        withContext(Dispatchers.IO) {
            // Same rule as detect: a missing or non-positive port means a direct connection.
            val proxy = socksPort?.takeIf { it > 0 }
                ?.let { Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", it)) }
            // 并发跑，先到先得
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val results = Channel<Egress?>(Channel.UNLIMITED)
            ENDPOINTS.forEach { url ->
                scope.launch { runCatching { results.send(probeOne(url, proxy, timeoutMs)) } }
            }
            // Same budget as detect; with the default 6000 ms the deadline is 13000 ms away.
            val deadline = System.currentTimeMillis() + timeoutMs * 2L + 1000
            var found: Egress? = null
            try {
                var pending = ENDPOINTS.size
                while (pending > 0 && System.currentTimeMillis() < deadline) {
                    val remaining = (deadline - System.currentTimeMillis()).coerceAtLeast(0)
                    val r = withTimeoutOrNull(remaining) { listOf(results.receive()) } ?: break
                    pending--
                    // 某一路没拿到结果时继续等其余各路
                    val e = r.single() ?: continue
                    // An answer for a different IP, or one without a country, is dropped and the
                    // loop keeps waiting.
                    if (e.ip == ip && !e.country.isNullOrBlank()) {
                        found = e
                        break
                    }
                }
            } finally { scope.cancel() }
            android.util.Log.i("GlassNet", "geoFor $ip -> ${found?.pretty()}")
            found
        }

    internal fun probeOne(url: String, proxy: Proxy?, timeoutMs: Int): Egress? {
        var parsed: Egress? = null
        try {
            // An https URL yields an HTTPS subclass, so the cast holds for every entry in
            // ENDPOINTS.
            val c = (if (proxy != null) URL(url).openConnection(proxy) else URL(url).openConnection()) as HttpURLConnection
            c.connectTimeout = timeoutMs
            c.readTimeout = timeoutMs
            c.requestMethod = "GET"
            c.instanceFollowRedirects = true
            c.setRequestProperty("User-Agent", "curl/8.0")
            c.setRequestProperty("Accept", "application/json, text/plain, */*")
            val code = c.responseCode
            // The error stream may be null. It is read only so the connection is drained before
            // disconnect.
            val body = (if (code in 200..299) c.inputStream else c.errorStream)
                ?.bufferedReader()?.use { it.readText() }?.trim()
            c.disconnect()
            // A non-2xx status gives null even when an error body exists.
            if (code !in 200..299 || body.isNullOrBlank()) {
                android.util.Log.w("GlassNet", "egress $url -> $code")
                return null
            }
            parsed = parse(url, body)
            parsed?.let { android.util.Log.i("GlassNet", "egress $url -> ${it.pretty()}") }
        } catch (t: Throwable) {
            // 超时、TLS/握手错误都当作"此端点不可用"，让下一路补上
            android.util.Log.w("GlassNet", "egress $url failed: ${t.javaClass.simpleName} ${t.message}")
            // Catching Throwable turns any failure, including errors, into a null result for this
            // one endpoint.
            return null
        }
        return parsed
    }

    /**
     * 面板 `/api/whoami`：返回面板服务器"看到的"客户端 IP + 国家/ISP（经本地 SOCKS 时是出口 IP）。
     * 返回的 IP 等于面板主机 IP 时视为反代未透传，忽略。
     * 结果标记为 source = "panel"，上层据此判断能否收口。
     */
    internal fun probePanel(panelBase: String, proxy: Proxy?, timeoutMs: Int): Egress? {
        var parsed: Egress? = null
        try {
            val url = panelBase.trimEnd('/') + "/api/whoami"
            val c = (if (proxy != null) URL(url).openConnection(proxy) else URL(url).openConnection()) as HttpURLConnection
            PanelTls.apply(c)
            c.connectTimeout = timeoutMs
            c.readTimeout = timeoutMs
            c.requestMethod = "GET"
            c.setRequestProperty("User-Agent", "Liuli-Egress/1.0")
            val code = c.responseCode
            val body = (if (code in 200..299) c.inputStream else c.errorStream)
                ?.bufferedReader()?.use { it.readText() }?.trim()
            c.disconnect()
            if (code !in 200..299 || body.isNullOrBlank()) {
                android.util.Log.w("GlassNet", "egress panel -> $code")
                return null
            }
            // A non-JSON body throws here and ends up as null through the catch below.
            val o = JSONObject(body)
            val ip = o.optString("ip")
            val panelHostIp = panelHostIp()
            // The check applies only when both the reported IP and the resolved host IP are
            // present.
            if (ip.isNotBlank() && panelHostIp != null && ip == panelHostIp) {
                android.util.Log.w(
                    "GlassNet",
                    "egress panel ip == host ip ($ip)，反代未透传，忽略",
                )
                return null
            }
            // A response that marks the client as loopback, or has no IP, leaves parsed null.
            if (ip.isNotBlank() && !o.optBoolean("loopback")) {
                val cc = o.optString("country").ifBlank { null }
                val isp = o.optString("isp").ifBlank { null }
                android.util.Log.i("GlassNet", "egress panel -> $ip${cc?.let { " · $it" } ?: ""}")
                parsed = Egress(ip = ip, country = cc, org = isp, source = "panel")
            }
        } catch (t: Throwable) {
            android.util.Log.w("GlassNet", "egress panel failed: ${t.javaClass.simpleName} ${t.message}")
        }
        return parsed
    }

    /** 轮询本机端口是否已在监听（最长 timeoutMs）。 */
    fun waitPort(port: Int, timeoutMs: Int = 6000): Boolean {
        // Blocks the calling thread. Each attempt can take up to a 300 ms connect plus a 150 ms
        // sleep, and the deadline is checked only before each attempt, so the total can overrun by
        // about that much.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            try {
                Socket().use { s ->
                    s.connect(InetSocketAddress("127.0.0.1", port), 300)
                    // Returning from inside use still closes the socket before true reaches the
                    // caller.
                    return true
                }
            } catch (_: Throwable) { /* 还没监听上，继续等 */ }
            Thread.sleep(150)
        }
        return false
    }
}
