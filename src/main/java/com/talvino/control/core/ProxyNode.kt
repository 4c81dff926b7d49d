/*
 * Holds one proxy server's connection settings as an immutable record, with display helpers and a
 * round trip to and from a JSON object. toJson writes each field under its own name, and fromJson
 * reads them back, falling back to the constructor's defaults for absent keys.
 */
package com.talvino.control.core

import org.json.JSONObject
import java.util.UUID

/**
 * The id defaults to a fresh random UUID, so nodes built without one never share it, while copy()
 * keeps the existing id.
 */
data class ProxyNode(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: String,
    val host: String = "",
    val port: Int = 443,
    val uuid: String = "",
    val password: String = "",
    val method: String = "",
    val security: String = "none", // none | tls | reality
    val sni: String = "",
    val alpn: String = "",
    val fingerprint: String = "chrome",
    val publicKey: String = "",
    val shortId: String = "",
    val spiderX: String = "/",
    val flow: String = "",
    val network: String = "tcp",
    val path: String = "/",
    val hostHeader: String = "",
    val serviceName: String = "",
    val group: String = "",
    val raw: String = "",
    val source: String = "user"
) {
    val endpoint: String get() = "$host:$port"

    /**
     * A type of "direct" is checked first, so a direct node with security "tls" still shows 直连;
     * every other security value, including "none", falls to 明文.
     */
    val securityLabel: String
        get() = when {
            type == "direct" -> "直连"
            security == "reality" -> "REALITY"
            security == "tls" -> "TLS"
            else -> "明文"
        }

    /**
     * The key names must match those read in fromJson, or that field reverts to its default on
     * reload.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("name", name); put("type", type)
        put("host", host); put("port", port); put("uuid", uuid)
        put("password", password); put("method", method)
        put("security", security); put("sni", sni); put("alpn", alpn)
        put("fingerprint", fingerprint); put("publicKey", publicKey)
        put("shortId", shortId); put("spiderX", spiderX); put("flow", flow)
        put("network", network); put("path", path)
        put("hostHeader", hostHeader); put("serviceName", serviceName)
        put("group", group); put("raw", raw); put("source", source)
    }

    companion object {
        /**
         * A missing id yields a new UUID on each call, so reparsing an id-less object changes its
         * id; a missing name becomes "", and a missing type becomes "vless".
         */
        fun fromJson(o: JSONObject) = ProxyNode(
            id = o.optString("id", UUID.randomUUID().toString()),
            name = o.optString("name"), type = o.optString("type", "vless"),
            host = o.optString("host"), port = o.optInt("port", 443),
            uuid = o.optString("uuid"), password = o.optString("password"),
            method = o.optString("method"), security = o.optString("security", "none"),
            sni = o.optString("sni"), alpn = o.optString("alpn"),
            fingerprint = o.optString("fingerprint", "chrome"),
            publicKey = o.optString("publicKey"), shortId = o.optString("shortId"),
            spiderX = o.optString("spiderX", "/"), flow = o.optString("flow"),
            network = o.optString("network", "tcp"), path = o.optString("path", "/"),
            hostHeader = o.optString("hostHeader"), serviceName = o.optString("serviceName"),
            group = o.optString("group"), raw = o.optString("raw"),
            source = o.optString("source", "user"))
    }
}
