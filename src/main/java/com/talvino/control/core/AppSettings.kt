/*
 * Holds the user settings as an immutable value with defaults and converts them to and from a flat
 * JSON object. toJson writes every property under a key equal to its name. fromJson reads each one
 * back and falls back to the same default the constructor uses when a key is missing. A round trip
 * therefore reproduces the object, and saved JSON that lacks newer keys still loads.
 */
package com.talvino.control.core

import org.json.JSONException
import org.json.JSONObject

/**
 * Every field has a default, so AppSettings() is the baseline configuration and copy(...) can
 * change single settings; the fromJson fallbacks repeat these literals, so a default changed here
 * must also be changed there.
 */
data class AppSettings(
    val mtu: Int = 1400,
    val dns: String = "223.5.5.5",
    val allowLan: Boolean = false,
    val ipv6: Boolean = false,
    val udp: Boolean = true,
    val autoConnect: Boolean = false,
    val socksPort: Int = 10808,
    val httpPort: Int = 10809,
    val debugDirect: Boolean = false,
    val logLevel: String = "info",
    val sniffing: Boolean = true,
    val bypassCn: Boolean = false,
    val updateUrl: String = "https://update-server.example/api/update",

    // ── 智能分流 ──
    val routeMode: String = "global",
    val routeApps: String = "",
    val directRules: String = "",
    val blockRules: String = "",
    val routeAuto: Boolean = true,
    val scenario: String = "auto",
    val collectDomains: Boolean = true,
    // ── 订阅 ──
    val subUrls: String = "",
    val subAutoUpdate: Boolean = true,
    // ── 开机启动 ──
    val autoStart: Boolean = false,
    val autoConnectLaunch: Boolean = false,
    // ── 悬浮球 ──
    val floatBall: Boolean = false,
    val quotaWarnPct: Int = 90,
) {
    /**
     * Keys must match the ones fromJson reads; a key renamed on only one side makes that setting
     * silently fall back to its default on the next load.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        put("mtu", mtu); put("dns", dns); put("allowLan", allowLan); put("ipv6", ipv6)
        put("udp", udp); put("autoConnect", autoConnect); put("socksPort", socksPort)
        put("httpPort", httpPort); put("debugDirect", debugDirect); put("logLevel", logLevel)
        put("sniffing", sniffing); put("bypassCn", bypassCn); put("updateUrl", updateUrl)
        // Routing and subscription lists are kept as single strings and written unchanged, so an
        // empty string is still stored under its key rather than omitted.
        put("routeMode", routeMode); put("routeApps", routeApps)
        put("directRules", directRules); put("blockRules", blockRules)
        put("routeAuto", routeAuto); put("scenario", scenario)
        put("collectDomains", collectDomains)
        put("subUrls", subUrls); put("subAutoUpdate", subAutoUpdate)
        put("autoStart", autoStart); put("autoConnectLaunch", autoConnectLaunch)
        put("floatBall", floatBall)
        put("quotaWarnPct", quotaWarnPct)
    }

    companion object {
        /**
         * The opt getters don't throw on a missing or mistyped key; they return the fallback, and
         * a numeric string is coerced, so "1400" still yields mtu 1400 while "abc" yields the
         * fallback.
         */
        fun fromJson(o: JSONObject): AppSettings = AppSettings(
            mtu = o.optInt("mtu", 1400),
            dns = o.optString("dns", "223.5.5.5"),
            allowLan = o.optBoolean("allowLan", false),
            ipv6 = o.optBoolean("ipv6", false),
            udp = o.optBoolean("udp", true),
            autoConnect = o.optBoolean("autoConnect", false),
            socksPort = o.optInt("socksPort", 10808),
            httpPort = o.optInt("httpPort", 10809),
            debugDirect = o.optBoolean("debugDirect", false),
            logLevel = o.optString("logLevel", "info"),
            sniffing = o.optBoolean("sniffing", true),
            bypassCn = o.optBoolean("bypassCn", false),
            updateUrl = o.optString(
                "updateUrl",
                "https://update-server.example/api/update"
            ),
            routeMode = o.optString("routeMode", "global"),
            routeApps = o.optString("routeApps", ""),
            directRules = o.optString("directRules", ""),
            blockRules = o.optString("blockRules", ""),
            routeAuto = o.optBoolean("routeAuto", true),
            scenario = o.optString("scenario", "auto"),
            collectDomains = o.optBoolean("collectDomains", true),
            subUrls = o.optString("subUrls", ""),
            subAutoUpdate = o.optBoolean("subAutoUpdate", true),
            autoStart = o.optBoolean("autoStart", false),
            autoConnectLaunch = o.optBoolean("autoConnectLaunch", false),
            floatBall = o.optBoolean("floatBall", false),
            quotaWarnPct = o.optInt("quotaWarnPct", 90),
        )
    }
}
