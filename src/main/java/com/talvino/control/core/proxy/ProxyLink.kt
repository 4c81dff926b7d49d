/*
 * Converts proxy share links into ProxyNode values and back again. parse cuts a link into its
 * scheme, body, fragment and query, then passes the pieces to one builder for each scheme.
 * parseBlock runs parse on every line of a subscription text and drops the lines that fail. toLink
 * writes a node back as a link of its own type. The builders share the helpers hostPort,
 * queryParams, dec and padB64, and the object keeps no state, so its calls can come in any order.
 */
package com.talvino.control.core.proxy

import android.util.Base64
import com.talvino.control.core.ProxyNode
import java.net.URLDecoder
import java.util.UUID

/**
 * 代理链接解析/生成。
 */
object ProxyLink {

    fun parse(raw: String): ProxyNode? {
        val line = raw.trim()
        val scheme = line.substringBefore("://", "").lowercase()
        if (scheme.isEmpty()) return null
        var body = line.substringAfter("://", line)
        var name = ""
        var query = ""
        val hash = body.indexOf('#')
        // The fragment is cut off before the query, so in "…?a=1#n" the query is "a=1" and not
        // "a=1#n"; the name is URL-decoded.
        if (hash >= 0) { name = dec(body.substring(hash + 1)); body = body.substring(0, hash) }
        val q = body.indexOf('?')
        // Only the first '?' splits the query off; any later '?' stays inside the query text.
        if (q >= 0) { query = body.substring(q + 1); body = body.substring(0, q) }
        // Only the vless and trojan builders receive this map; the vmess and ss builders ignore
        // any query.
        val map = queryParams(query)
        return when (scheme) {
            "vmess" -> buildVmess(body, name, line)
            "vless" -> buildVless(body, map, name, line)
            "trojan" -> buildTrojan(body, map, name, line)
            "ss" -> buildShadowsocks(body, name, line)
            else -> null
        }
    }

    /** 解析订阅文本的整块内容，跳过空行与注释行，返回节点列表。 */
    fun parseBlock(text: String): List<ProxyNode> {
        val out = mutableListOf<ProxyNode>()
        for (line in text.lines()) {
            val t = line.trim()
            // Blank lines and lines starting with "#" or "//" are skipped before parsing.
            if (t.isEmpty() || t.startsWith("#") || t.startsWith("//")) continue
            // runCatching turns any exception thrown during parsing into a skipped line, so one
            // bad link never stops the rest of the block.
            runCatching { parse(t) }.getOrNull()?.let { out.add(it) }
        }
        return out
    }

    /** 反操作：生成 vmess/vless/trojan/ss:// 链接文本。 */
    fun toLink(n: ProxyNode): String = when (n.type) {
        "vmess" -> {
            val j = org.json.JSONObject().apply {
                // The port is written as a string; buildVmess reads it back with toIntOrNull.
                put("v", "2"); put("ps", n.name); put("add", n.host); put("port", n.port.toString())
                // aid, scy and type are fixed values here, whatever the node holds.
                put("id", n.uuid); put("aid", "0"); put("scy", "auto")
                put("net", n.network); put("type", "none"); put("host", n.hostHeader)
                // A security of "none" becomes an empty tls field; buildVmess keeps only "tls" or
                // "reality" when reading it back.
                put("path", n.path); put("tls", if (n.security == "none") "" else n.security)
                put("sni", n.sni); put("alpn", n.alpn); put("fp", n.fingerprint)
            }
            "vmess://" + Base64.encodeToString(j.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }
        "vless" -> buildString {
            append("vless://").append(n.uuid).append('@').append(n.host).append(':').append(n.port)
            append("?encryption=none&security=").append(n.security).append("&type=").append(n.network)
            if (n.sni.isNotEmpty()) append("&sni=").append(n.sni)
            if (n.alpn.isNotEmpty()) append("&alpn=").append(n.alpn)
            if (n.fingerprint.isNotEmpty()) append("&fp=").append(n.fingerprint)
            if (n.publicKey.isNotEmpty()) append("&pbk=").append(n.publicKey)
            if (n.shortId.isNotEmpty()) append("&sid=").append(n.shortId)
            // "/" is left out because buildVless restores "/" as the default when spx is absent;
            // the path on the next lines works the same way.
            if (n.spiderX.isNotEmpty() && n.spiderX != "/") append("&spx=").append(n.spiderX)
            if (n.flow.isNotEmpty()) append("&flow=").append(n.flow)
            if (n.path.isNotEmpty() && n.path != "/") append("&path=").append(enc(n.path))
            if (n.hostHeader.isNotEmpty()) append("&host=").append(n.hostHeader)
            if (n.serviceName.isNotEmpty()) append("&serviceName=").append(n.serviceName)
            append('#').append(enc(n.name))
        }
        "trojan" -> buildString {
            // The password is URL-encoded here and decoded again by dec in buildTrojan.
            append("trojan://").append(enc(n.password)).append('@').append(n.host).append(':').append(n.port)
            append("?security=tls")
            if (n.sni.isNotEmpty()) append("&sni=").append(n.sni)
            if (n.alpn.isNotEmpty()) append("&alpn=").append(n.alpn)
            if (n.fingerprint.isNotEmpty()) append("&fp=").append(n.fingerprint)
            if (n.path.isNotEmpty() && n.path != "/") append("&path=").append(enc(n.path))
            if (n.hostHeader.isNotEmpty()) append("&host=").append(n.hostHeader)
            if (n.serviceName.isNotEmpty()) append("&serviceName=").append(n.serviceName)
            // type is always written, and the name fragment always comes last, so the '#' split in
            // parse recovers it.
            append("&type=").append(n.network).append('#').append(enc(n.name))
        }
        "ss" -> {
            // method:password 以 URL 安全、无填充的 Base64 编码
            val userInfo = Base64.encodeToString(
                "${n.method}:${n.password}".toByteArray(Charsets.UTF_8),
                Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
            )
            "ss://$userInfo@${n.host}:${n.port}#${enc(n.name)}"
        }
        else -> "${n.type}://${n.host}:${n.port}#${enc(n.name)}"
    }

    /**
     * URLEncoder uses form encoding, so a space becomes '+', and URLDecoder in dec turns it back
     * into a space.
     */
    private fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8")

    /** 创建一个「本地直连（调试）」节点。 */
    fun newDirectNode(): ProxyNode =
        ProxyNode(
            UUID.randomUUID().toString(),
            name = "本地直连（调试）", type = "direct", host = "127.0.0.1", port = 0, security = "none"
        )

    // ---- vmess://base64(json) ----
    private fun buildVmess(body: String, frag: String, raw: String): ProxyNode? {
        // The first decode uses URL_SAFE|NO_WRAP; if that throws, decoding is retried with DEFAULT. Either
        // way the input has already been mapped to the URL-safe alphabet and padded.
        val json = runCatching { String(Base64.decode(padB64(body), Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8) }.getOrNull()
            ?: runCatching { String(Base64.decode(padB64(body), Base64.DEFAULT), Charsets.UTF_8) }.getOrNull()
            ?: return null
        // JSON that fails to parse gives null instead of a partial node.
        var obj: org.json.JSONObject
        try { obj = org.json.JSONObject(json) } catch (e: Throwable) { return null }
        val host = obj.optString("add")
        // A missing or non-numeric port becomes 443.
        val port = obj.optString("port").toIntOrNull() ?: 443
        if (host.isEmpty()) return null
        val name = if (frag.isNotEmpty()) frag else obj.optString("ps").ifEmpty { "$host:$port" }
        // Any tls value other than "tls" or "reality" is stored as "none".
        val tlsv = obj.optString("tls")
        // sni falls back to the "host" field; serviceName copies "path", so both fields hold the
        // same text.
        return ProxyNode(
            name = name, type = "vmess", host = host, port = port,
            uuid = obj.optString("id"),
            security = if (tlsv == "tls" || tlsv == "reality") tlsv else "none",
            sni = obj.optString("sni").ifEmpty { obj.optString("host") },
            fingerprint = obj.optString("fp").ifEmpty { "chrome" },
            alpn = obj.optString("alpn"),
            network = obj.optString("net").ifEmpty { "tcp" },
            path = obj.optString("path").ifEmpty { "/" },
            hostHeader = obj.optString("host"),
            serviceName = obj.optString("path"),
            raw = raw
        )
    }

    // ---- vless://uuid@server:port?security=..&... ----
    private fun buildVless(body: String, q: Map<String, String>, name: String, raw: String): ProxyNode? {
        // The last '@' separates the user part, and at <= 0 rejects a link with no '@' or an empty
        // user part.
        val at = body.lastIndexOf('@')
        if (at <= 0) return null
        val uuid = dec(body.substring(0, at))
        val (host, port) = hostPort(body.substring(at + 1)) ?: return null
        // security is lowercased and defaults to "none" when absent.
        val sec = q["security"]?.lowercase() ?: "none"
        return ProxyNode(
            name = name.ifEmpty { "$host:$port" }, type = "vless", host = host, port = port,
            uuid = uuid,
            security = sec,
            sni = q["sni"] ?: q["peer"] ?: q["host"] ?: "",
            fingerprint = q["fp"] ?: "chrome",
            alpn = q["alpn"] ?: "",
            publicKey = q["pbk"] ?: "",
            shortId = q["sid"] ?: "",
            spiderX = q["spx"] ?: "/",
            flow = q["flow"] ?: "",
            network = q["type"] ?: "tcp",
            path = q["path"] ?: "/",
            hostHeader = q["host"] ?: "",
            serviceName = q["serviceName"] ?: "",
            group = q["group"] ?: "",
            raw = raw
        )
    }

    // ---- trojan://pass@host:port?... ----
    private fun buildTrojan(body: String, q: Map<String, String>, name: String, raw: String): ProxyNode? {
        // Same split as vless; security is always "tls", whatever the query says.
        val at = body.lastIndexOf('@')
        if (at <= 0) return null
        val pass = dec(body.substring(0, at))
        val (host, port) = hostPort(body.substring(at + 1)) ?: return null
        return ProxyNode(
            name = name.ifEmpty { "$host:$port" }, type = "trojan", host = host, port = port,
            password = pass,
            security = "tls",
            sni = q["sni"] ?: q["peer"] ?: "",
            fingerprint = q["fp"] ?: "chrome",
            alpn = q["alpn"] ?: "",
            network = q["type"] ?: "tcp",
            path = q["path"] ?: "/",
            hostHeader = q["host"] ?: "",
            serviceName = q["serviceName"] ?: "",
            group = q["group"] ?: "",
            raw = raw
        )
    }

    // ---- ss://base64(method:pass)@host:port 或 ss://method:pass@host:port ----
    private fun buildShadowsocks(body: String, frag: String, raw: String): ProxyNode? {
        val at = body.lastIndexOf('@')
        val method: String
        val pass: String
        val host: String
        val port: Int
        // With an '@', the credentials may be Base64 or plain "method:pass"; without one, the
        // whole body is taken as Base64 of "method:pass@host:port".
        if (at > 0) {
            val mp = body.substring(0, at)
            val mpDecoded = runCatching { String(Base64.decode(padB64(mp), Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8) }.getOrNull()
            // Decoded Base64 is used only if it holds ':', otherwise the raw part is URL-decoded,
            // so "aes-128-gcm:pw" written plainly still parses.
            val cred = if (mpDecoded != null && mpDecoded.indexOf(':') >= 0) mpDecoded else dec(mp)
            val c = cred.indexOf(':')
            // c <= 0 rejects a missing ':' or an empty method; the password may itself contain ':'
            // since only the first one splits.
            if (c <= 0) return null
            method = cred.substring(0, c); pass = cred.substring(c + 1)
            val (h, p) = hostPort(body.substring(at + 1)) ?: return null
            host = h; port = p
        } else {
            val decoded = runCatching { String(Base64.decode(padB64(body), Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8) }.getOrNull() ?: return null
            // The last '@' is used, so a password containing '@' survives.
            val d = decoded.lastIndexOf('@')
            if (d <= 0) return null
            val cred = decoded.substring(0, d)
            val c = cred.indexOf(':')
            if (c <= 0) return null
            method = cred.substring(0, c); pass = cred.substring(c + 1)
            val (h, p) = hostPort(decoded.substring(d + 1)) ?: return null
            host = h; port = p
        }
        val nm = frag.ifEmpty { "$host:$port" }
        return ProxyNode(
            name = nm, type = "ss", host = host, port = port,
            method = method, password = pass,
            security = "none",
            raw = raw
        )
    }

    // ---- helpers ----
    private fun hostPort(s: String): Pair<String, Int>? {
        // Trailing slashes are dropped, so "example.com:8388/" gives port 8388.
        val t = s.trim().trimEnd('/')
        if (t.isEmpty()) return null
        // For a bracketed host the brackets are stripped, and a missing port defaults to 443, so
        // "[::1]:8443" gives ("::1", 8443).
        if (t.startsWith("[")) {  // IPv6 [::1]:8443
            val close = t.indexOf(']')
            if (close < 0) return null
            val host = t.substring(1, close)
            val rest = t.substring(close + 1)
            val port = rest.removePrefix(":").toIntOrNull() ?: 443
            return host to port
        }
        // Splits at the last ':'; with no ':' at all the host is the whole text and the port is
        // 443.
        val c = t.lastIndexOf(':')
        if (c < 0) return t to 443
        val host = t.substring(0, c)
        // A non-numeric port falls back to 443 instead of failing.
        val port = t.substring(c + 1).toIntOrNull() ?: 443
        return host to port
    }

    /**
     * Keys and values are URL-decoded; a repeated key keeps its last value, and a key with no '='
     * maps to "".
     */
    private fun queryParams(q: String): Map<String, String> {
        if (q.isEmpty()) return emptyMap()
        val map = HashMap<String, String>()
        for (kv in q.split('&')) {
            if (kv.isEmpty()) continue
            val eq = kv.indexOf('=')
            if (eq < 0) { map[dec(kv)] = ""; continue }
            map[dec(kv.substring(0, eq))] = dec(kv.substring(eq + 1))
        }
        return map
    }

    /**
     * Malformed percent escapes make URLDecoder throw, and the input is then returned unchanged.
     */
    private fun dec(s: String): String = runCatching { URLDecoder.decode(s, "UTF-8") }.getOrDefault(s)

    private fun padB64(s: String): String {
        // Base64 容错：转为 URL 安全字符（与 URL_SAFE 解码一致）+ 补齐 padding
        val fixed = s.replace('+', '-').replace('/', '_').trim()
        // Pads the length to a multiple of 4, e.g. length 10 gives 10 % 4 = 2, so 2 '=' are added;
        // length 8 adds none.
        val pad = (4 - fixed.length % 4) % 4
        return fixed + "=".repeat(pad)
    }
}
