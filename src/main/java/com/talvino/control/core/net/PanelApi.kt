/*
 * Wraps the control panel's HTTP endpoints in blocking calls that return data classes, pairs or
 * booleans. Requests go through get, post or inline HttpURLConnection code, with PanelTls applied
 * first and bodies sent as UTF-8 JSON. Replies are read with lenient opt lookups, so a missing
 * field becomes a default rather than an error. Login, report and similar replies are turned into
 * Result by parse, which uses toAccount and parseNodes. Device identity comes from deviceKey, and
 * deviceJson wraps that key with model and OS details for endpoints that register the device.
 * Calls that take updateUrl derive the panel root through baseUrl, while the others take base
 * directly.
 */
package com.talvino.control.core.net

import android.os.Build
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.proxy.ProxyLink
import com.talvino.control.core.proxy.RouteProfile
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 控制面板客户端 API。
 *
 * 设备指纹：用稳定的 Build 信息哈希成 deviceKey，平台侧据此识别设备（登录 / 上报时携带）。
 */
object PanelApi {

    /** 解析 report/login 的响应 */
    data class Result(
        val ok: Boolean,
        val error: String = "",
        val account: Account? = null,
        val nodes: List<ProxyNode> = emptyList(),
        val blocked: Boolean = false,
        val deviceBlocked: Boolean = false,
        val deviceSpeedKbps: Int = 0,
        val message: String = ""
    )

    data class Plan(val id: Int, val name: String, val gb: Double, val days: Int, val price: Double, val speedKbps: Int, val note: String)

    data class ClientDevice(val id: Int, val name: String, val model: String, val os: String, val appVersion: String, val status: String, val blockedBy: String, val speedKbps: Int, val firstSeen: String, val lastSeen: String, val online: Boolean, val usedBytes: Long, val current: Boolean)

    data class InviteInfo(val code: String, val invited: Int, val paidInvited: Int, val rewardGb: Double, val rewardCents: Int, val inviteUrl: String, val enabled: Boolean, val ruleRewardGb: Double, val ruleInviteeGb: Double, val rebateType: String, val rebateValue: Double, val bound: Boolean)

    /**
     * balanceCents is not read directly; fetchSubInfo multiplies the decimal "balance" field by
     * 100 and rounds it, so a balance of 12.5 becomes 1250.
     */
    data class SubInfo(val username: String, val display: String, val leftBytes: Long, val usedBytes: Long, val limitBytes: Long, val usedPct: Int, val bonusGb: Double, val expireAt: String, val billingMode: String, val balanceCents: Int, val deviceCount: Int, val deviceLimit: Int, val nodeCount: Int, val inviteCode: String, val subUrl: String)

    /** GET 请求。返回 HTTP 状态码 + 响应体；网络失败时状态码为 0。 */
    private fun get(url: String, timeoutMs: Int = 12_000): Pair<Int, String> = try {
        val conn = URL(url).openConnection() as HttpURLConnection
        /**
         * TLS setup has to happen before responseCode is read, because reading it opens the
         * connection and sends the request.
         */
        PanelTls.apply(conn)
        conn.requestMethod = "GET"
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
        val code = conn.responseCode
        /**
         * Non-2xx bodies are read from errorStream, so server error JSON still reaches the caller.
         * errorStream can be null, and then the body is "".
         */
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        conn.disconnect()
        code to body
    } catch (e: Throwable) { 0 to "" }

    /** POST JSON 到 base + path，返回 HTTP 状态码 + 响应体。 */
    private fun post(base: String, path: String, body: JSONObject): Pair<Int, String> {
        // The trailing slash is trimmed so that a base ending in "/" plus a path starting with "/"
        // does not produce "//". Unlike get, this method does not catch exceptions, so each caller
        // wraps it in try.
        val conn = URL(base.trimEnd('/') + path).openConnection() as HttpURLConnection
        PanelTls.apply(conn)
        conn.requestMethod = "POST"
        conn.connectTimeout = 15_000
        conn.readTimeout = 20_000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
        // The request is sent when this body is written, before responseCode is read.
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        conn.disconnect()
        return code to text
    }

    private fun parse(code: Int, body: String): Result {
        // A blank body also covers a non-2xx reply with no errorStream, because post returns "" in
        // that case.
        if (body.isBlank()) return Result(false, "服务端无响应（HTTP $code）")
        val root = runCatching { JSONObject(body) }.getOrNull()
            ?: return Result(false, "响应解析失败（HTTP $code）")
        // Success needs both a 2xx status and ok=true. A 2xx reply with ok false or missing takes
        // the error branch below.
        if (code in 200..299 && root.optBoolean("ok", false)) {
            val account = root.optJSONObject("user")?.let { toAccount(it) }
            val nodes = parseNodes(root.optJSONArray("nodes"))
            return Result(
                true, "", account, nodes, root.optBoolean("blocked", false),
                deviceSpeedKbps = root.optInt("deviceSpeedKbps", 0),
                message = root.optString("message", "")
            )
        }
        // With no "error" key, the message falls back to the status, so a 403 with body {} gives
        // "HTTP 403".
        val error = root.optString("error", "HTTP $code")
        val account = root.optJSONObject("user")?.let { toAccount(it) }
        // The user object is still parsed on failure, so callers can inspect account state
        // alongside the error. The device flag is read from the snake_case key device_blocked.
        return Result(false, error, account, deviceBlocked = root.optBoolean("device_blocked", false))
    }

    /**
     * Returns "" if the body is not JSON or has no token, and login treats "" as "no token
     * issued".
     */
    private fun tokenFrom(body: String): String =
        runCatching { JSONObject(body).optString("token") }.getOrDefault("")

    /** 从升级地址拿面板根 URL（剥掉 /api/ 之后的部分）。 */
    fun baseUrl(updateUrl: String): String {
        // A blank updateUrl falls back to a built-in default address.
        var s = updateUrl.trim()
        if (s.isEmpty()) s = "http://203.0.113.10:10213/api/update"
        // substringBefore cuts at the first "/api/", so "host/api/update" gives "host". Without
        // "/api/", only trailing slashes are removed.
        return if (s.contains("/api/")) s.substringBefore("/api/") else s.trimEnd('/')
    }

    /** 绑定邀请码。 */
    fun bindInvite(updateUrl: String, token: String, code: String): Result = try {
        val body = JSONObject().apply { put("token", token); put("code", code) }
        val (status, text) = post(baseUrl(updateUrl), "/api/client/invite/bind", body)
        parse(status, text)
    } catch (e: Throwable) {
        // Connection and IO exceptions from post become a failed Result, using the exception
        // message or, failing that, the class name.
        Result(false, "连接失败：" + (e.message ?: e.javaClass.simpleName))
    }

    /** 当前账号下的设备列表；失败返回空列表。 */
    fun devices(base: String, token: String): List<ClientDevice> {
        // result stays empty unless every step succeeds, so each early return below also yields
        // the empty list.
        var result: List<ClientDevice> = emptyList()
        try {
            // deviceJson identifies the calling device in the request.
            val body = JSONObject().apply { put("token", token); put("device", deviceJson()) }
            val (code, text) = post(base, "/api/client/devices", body)
            if (code in 200..299) {
                val root = runCatching { JSONObject(text) }.getOrNull() ?: return result
                if (!root.optBoolean("ok")) return result
                val arr = root.optJSONArray("devices") ?: return result
                // Array entries that are not objects are dropped by mapNotNull. A missing status
                // defaults to "approved".
                result = (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let { o ->
                    ClientDevice(
                        o.optInt("id"), o.optString("name"), o.optString("model"), o.optString("os"),
                        o.optString("appVersion"), o.optString("status", "approved"), o.optString("blockedBy"),
                        o.optInt("speedKbps", 0), o.optString("firstSeen"), o.optString("lastSeen"),
                        o.optBoolean("online", false), o.optLong("usedBytes"), o.optBoolean("current", false)
                    )
                } }
            }
        } catch (e: Throwable) {}
        return result
    }

    /** 上报单条客户端事件；token 为空时不上报。 */
    fun event(base: String, token: String, type: String, fields: JSONObject = JSONObject()): Boolean {
        // A blank token skips the network call entirely.
        if (token.isBlank()) return false
        return try {
            // Only these keys are copied from fields; anything else must go under "extra". ok
            // defaults to true and latency_ms defaults to 0.
            val ev = JSONObject().apply {
                put("type", type)
                put("node", fields.optString("node"))
                put("ok", fields.optBoolean("ok", true))
                put("reason", fields.optString("reason"))
                put("latency_ms", fields.optLong("latency_ms"))
                put("mode", fields.optString("mode"))
                put("extra", fields.optJSONObject("extra") ?: JSONObject())
            }
            val body = JSONObject().apply {
                put("token", token)
                put("device_key", deviceKey())
                // The endpoint takes an events array, and this method always sends exactly one
                // event.
                put("events", JSONArray().put(ev))
            }
            // Success depends only on a 2xx status; the response body is not checked.
            post(base, "/api/client/event", body).first in 200..299
        } catch (e: Throwable) { false }
    }

    fun fetchInvite(updateUrl: String, token: String): InviteInfo? {
        // The token is URL-encoded into the query string. get reports network failure as status 0,
        // which fails the 2xx check below.
        val url = baseUrl(updateUrl).trimEnd('/') + "/api/client/invite?token=" + URLEncoder.encode(token, "UTF-8")
        val (code, text) = get(url)
        if (code !in 200..299 || text.isBlank()) return null
        val root = runCatching { JSONObject(text) }.getOrNull() ?: return null
        if (!root.optBoolean("ok", false)) return null
        // Rule fields come from the nested "rules" object. If it is missing, an empty object is
        // used, so enabled is false and the amounts are 0.0.
        val rules = root.optJSONObject("rules") ?: JSONObject()
        return InviteInfo(
            root.optString("code"), root.optInt("invited"), root.optInt("paidInvited"), root.optDouble("rewardGb", 0.0),
            root.optInt("rewardCents"), root.optString("inviteUrl"), rules.optBoolean("enabled", false),
            rules.optDouble("rewardGb", 0.0), rules.optDouble("rewardInviteeGb", 0.0), rules.optString("rebateType"),
            rules.optDouble("rebateValue", 0.0), root.optBoolean("bound", false)
        )
    }

    /** 拉云端分流规则，失败返回 null。 */
    fun fetchRouteProfile(updateUrl: String, timeoutMs: Int = 8_000): RouteProfile? {
        // This call has a shorter default timeout than get, and it returns null both on non-2xx
        // replies and on any exception.
        val base = baseUrl(updateUrl)
        return try {
            val conn = (URL(base.trimEnd('/') + "/api/client/route/profile").openConnection() as HttpURLConnection).apply {
                PanelTls.apply(this); requestMethod = "GET"; connectTimeout = timeoutMs; readTimeout = timeoutMs
                setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            conn.disconnect()
            if (code !in 200..299 || body.isBlank()) return null
            // A 2xx body that is not valid JSON is passed to RouteProfile.fromJson as an empty
            // object rather than returning null here.
            RouteProfile.fromJson(runCatching { JSONObject(body) }.getOrNull() ?: JSONObject())
        } catch (e: Throwable) { null }
    }

    /**
     * Returns null for a network failure, a non-2xx status, a blank body, unparseable JSON, or ok
     * not true.
     */
    fun fetchSubInfo(updateUrl: String, token: String): SubInfo? {
        val url = baseUrl(updateUrl).trimEnd('/') + "/api/client/subinfo?token=" + URLEncoder.encode(token, "UTF-8")
        val (code, text) = get(url)
        if (code !in 200..299 || text.isBlank()) return null
        val r = runCatching { JSONObject(text) }.getOrNull() ?: return null
        if (!r.optBoolean("ok", false)) return null
        return SubInfo(
            r.optString("username"), r.optString("display"), r.optLong("leftBytes", 0L), r.optLong("usedBytes", 0L),
            r.optLong("limitBytes", 0L), r.optInt("usedPct"), r.optDouble("bonusGb", 0.0), r.optString("expireAt"),
            r.optString("billingMode"), Math.round(r.optDouble("balance", 0.0) * 100).toInt(),
            r.optInt("deviceCount"), r.optInt("deviceLimit"), r.optInt("nodeCount"), r.optString("inviteCode"), r.optString("subUrl")
        )
    }

    /** 登录；拿到 token 后立即上报设备，设备被拦截时返回失败。 */
    fun login(base: String, username: String, password: String): Result {
        // Login is two requests: first the credentials, then a device report using the token just
        // issued. The device check decides the final outcome.
        val body = JSONObject().apply { put("username", username); put("password", password) }
        return try {
            val (code, text) = post(base, "/api/client/login", body)
            val result = parse(code, text)
            if (!result.ok) return result
            // The token is read from the top level of the raw login body, not from the user object
            // parsed into result.account.
            val token = tokenFrom(text)
            // Without a token, the device cannot be reported, so the plain login result is
            // returned.
            if (token.isEmpty()) return result
            val reportBody = JSONObject().apply { put("token", token); put("device", deviceJson()) }
            // The report's HTTP status is replaced with 200, so only its body decides what parse
            // sees. A blank or broken body gives a failed report, but login continues.
            val report = parse(200, post(base, "/api/client/report", reportBody).second)
            if (report.deviceBlocked) {
                // A blocked device fails the login, but the account keeps the token and
                // deviceBlocked is true, so callers can tell this apart from bad credentials.
                return Result(false, report.error, report.account?.copy(token = token), emptyList(), false, true)
            }
            // The token is attached to whichever account is present because toAccount reads
            // "token" from the user object, which may not carry it.
            val account = report.account?.copy(token = token) ?: result.account?.copy(token = token)
            // The report's nodes are preferred, and the login's nodes are used only if the report
            // returned none.
            val nodes = report.nodes.ifEmpty { result.nodes }
            // ok is true even when the report failed for reasons other than device blocking; in
            // that case the report's error text is carried along.
            Result(true, report.error, account, nodes, report.blocked, deviceSpeedKbps = report.deviceSpeedKbps)
        } catch (e: Throwable) {
            Result(false, "连接失败：" + (e.message ?: e.javaClass.simpleName))
        }
    }

    /** 购买套餐，返回（是否成功, 提示文案）。 */
    fun order(base: String, token: String, packageId: Int): Pair<Boolean, String> = try {
        val body = JSONObject().apply { put("token", token); put("package_id", packageId) }
        val (code, text) = post(base, "/api/client/buy", body)
        val root = runCatching { JSONObject(text) }.getOrNull()
        val ok = code in 200..299 && root != null && root.optBoolean("ok")
        // The text prefers "message", then "error". "下单失败" is used only when the body is not JSON,
        // so JSON with neither key yields "".
        ok to (root?.optString("message")?.ifEmpty { root.optString("error") } ?: "下单失败")
    } catch (e: Throwable) {
        false to "连接失败：" + (e.message ?: e.javaClass.simpleName)
    }

    /** 公开套餐目录（无需登录）。 */
    fun packages(base: String): List<Plan> = try {
        // This call sends no User-Agent and does not read errorStream.
        val url = base.trimEnd('/') + "/api/client/packages"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            PanelTls.apply(this); connectTimeout = 12_000; readTimeout = 15_000; requestMethod = "GET"
        }
        val code = conn.responseCode
        val body = if (code in 200..299) conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() } else ""
        conn.disconnect()
        // On a non-2xx status the body is "", so JSONObject throws inside runCatching and an empty
        // list is returned.
        val arr = runCatching { JSONObject(body).optJSONArray("packages") }.getOrNull() ?: return emptyList()
        (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let { o ->
            Plan(o.optInt("id"), o.optString("name"), o.optDouble("gb", 0.0), o.optInt("days"), o.optDouble("price", 0.0), o.optInt("speedKbps"), o.optString("note"))
        } }
    } catch (e: Throwable) { emptyList() }

    /** POST JSON 到完整地址，2xx 且响应 ok=true 时返回 true。 */
    fun postJson(url: String, body: JSONObject): Boolean = try {
        // The URL is used as given, with no base or path joining.
        val conn = URL(url).openConnection() as HttpURLConnection
        PanelTls.apply(conn)
        conn.requestMethod = "POST"
        conn.connectTimeout = 15_000
        conn.readTimeout = 25_000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        conn.disconnect()
        // A 2xx status alone is not enough; the body must also parse and carry ok=true.
        code in 200..299 && runCatching { JSONObject(text).optBoolean("ok", false) }.getOrDefault(false)
    } catch (e: Throwable) { false }

    /** 兑换礼品码。 */
    fun redeem(updateUrl: String, token: String, code: String): Result = try {
        // Same request shape and error handling as bindInvite, but sent to the redeem path.
        val body = JSONObject().apply { put("token", token); put("code", code) }
        val (status, text) = post(baseUrl(updateUrl), "/api/client/redeem", body)
        parse(status, text)
    } catch (e: Throwable) {
        Result(false, "连接失败：" + (e.message ?: e.javaClass.simpleName))
    }

    /** 移除设备，返回（是否成功, 错误文案）。 */
    fun removeDevice(base: String, token: String, id: Int): Pair<Boolean, String> = try {
        val body = JSONObject().apply { put("token", token); put("id", id); put("device", deviceJson()) }
        val (code, text) = post(base, "/api/client/devices/remove", body)
        val root = runCatching { JSONObject(text) }.getOrNull()
        val ok = code in 200..299 && root != null && root.optBoolean("ok")
        // The text is built even when ok is true. It is the "error" field if present, otherwise
        // the HTTP status.
        ok to (root?.optString("error")?.takeIf { it.isNotEmpty() } ?: "HTTP $code")
    } catch (e: Throwable) {
        false to "请求失败：" + (e.message ?: e.javaClass.simpleName)
    }

    /**
     * The same request as login's second step, but here the real HTTP status is passed to parse.
     */
    fun report(base: String, token: String): Result = try {
        val body = JSONObject().apply { put("token", token); put("device", deviceJson()) }
        val (code, text) = post(base, "/api/client/report", body)
        parse(code, text)
    } catch (e: Throwable) {
        Result(false, "连接失败：" + (e.message ?: e.javaClass.simpleName))
    }

    /**
     * The counters are sent exactly as given, and the device is identified by deviceKey alone
     * rather than by the full deviceJson.
     */
    fun reportTraffic(base: String, token: String, up: Long, down: Long): Result = try {
        val body = JSONObject().apply {
            put("token", token)
            put("up", up)
            put("down", down)
            put("device_key", deviceKey())
        }
        val (code, text) = post(base, "/api/client/traffic", body)
        parse(code, text)
    } catch (e: Throwable) {
        Result(false, "连接失败：" + (e.message ?: e.javaClass.simpleName))
    }

    /**
     * Success depends only on a 2xx status; the reply body is ignored.
     */
    fun uploadDiag(base: String, token: String, summary: String, payload: String): Boolean = try {
        val body = JSONObject().apply {
            put("token", token)
            put("device", deviceJson())
            put("summary", summary)
            put("payload", payload)
        }
        post(base, "/api/client/diag", body).first in 200..299
    } catch (e: Throwable) { false }

    private fun deviceJson(): JSONObject {
        val obj = JSONObject()
        obj.put("key", deviceKey())
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // trim removes the stray space when either the manufacturer or the model is blank.
        obj.put("name", "$manufacturer $model".trim())
        obj.put("model", model)
        obj.put("os", "Android " + Build.VERSION.RELEASE)
        obj.put("app_version", "3.0.32")
        return obj
    }

    /** 解析面板下发的节点；id 由 名称|地址|端口 的 MD5 派生，区分套餐节点与用户节点。 */
    private fun parseNodes(arr: JSONArray?): List<ProxyNode> {
        // A null array gives an empty list; the same happens when parse finds no "nodes" key.
        if (arr == null) return emptyList()
        val list = ArrayList<ProxyNode>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val link = o.optString("link")
            // Only the first node parsed from the link is kept. Entries with an empty or
            // unparseable link are skipped.
            val node = if (link.isNotEmpty()) ProxyLink.parseBlock(link).firstOrNull() else null
            if (node != null) {
                val digest = MessageDigest.getInstance("MD5")
                    .digest("${node.name}|${node.host}|${node.port}".toByteArray(Charsets.UTF_8))
                // The MD5 hex string is 32 characters, and only the first 16 are kept, giving ids
                // like "pkg-" followed by 16 hex digits.
                val hashedId = "pkg-" + digest.joinToString("") { "%02x".format(it) }.take(16)
                val fromUser = o.optString("source") == "user"
                // Only the prefix can match "pkg-", since hex digits contain no "p", "k" or "g".
                // So a user node with the same name, host and port differs from a package node
                // only by its prefix.
                val nodeId = hashedId.replace("pkg-", if (fromUser) "usr-" else "pkg-")
                val source = if (fromUser) "srvuser" else "package"
                // A non-empty group from the panel overrides the group parsed from the link.
                val group = o.optString("group").ifEmpty { node.group }
                list.add(node.copy(id = nodeId, group = group, source = source))
            }
        }
        return list
    }

    /**
     * The token field is usually empty here, so login attaches its own token afterwards. lastSync
     * records when this reply was parsed.
     */
    private fun toAccount(o: JSONObject): Account = Account(
        o.optString("token"), o.optString("username"), o.optString("display"), o.optBoolean("enabled", false),
        o.optLong("limitBytes", 0L), o.optLong("usedBytes", 0L), o.optInt("speedLimitKbps", 0), o.optInt("deviceLimit", 0),
        o.optInt("nodeLimit", 0), o.optString("expireAt"), o.optBoolean("over", false), o.optInt("balanceCents", 0),
        o.optString("billingMode", "package"), o.optDouble("meteredPrice", 0.0), o.optBoolean("meteredBlocked", false),
        lastSync = System.currentTimeMillis()
    )

    /** 由 Build 信息 SHA-256 得到的稳定设备标识（32 位十六进制）。 */
    fun deviceKey(): String {
        // deviceJson, event and reportTraffic all call this, so every endpoint sees the same
        // value. Build.FINGERPRINT differs between system builds, so an OS update produces a new
        // key.
        val src = listOf(Build.MODEL, Build.DEVICE, Build.BRAND, Build.ID, Build.FINGERPRINT).joinToString("|")
        val digest = MessageDigest.getInstance("SHA-256").digest(src.toByteArray(Charsets.UTF_8))
        // SHA-256 produces 64 hex characters, and the first 32 are kept, which is the first 16
        // bytes.
        return digest.joinToString("") { "%02x".format(it) }.take(32)
    }
}
