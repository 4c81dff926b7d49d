/*
 * Holds one account's token, quota, limits and billing state, and derives login, blocking and
 * traffic figures from them. The record round-trips through a flat JSONObject: toJson and fromJson
 * use the same keys, so a new field must be added to both.
 */
package com.talvino.control.core

import org.json.JSONObject

/** 账号状态 */
data class Account(
    val token: String = "",
    val username: String = "",
    val display: String = "",
    val enabled: Boolean = false,
    val limitBytes: Long = 0,
    val usedBytes: Long = 0,
    val speedLimitKbps: Int = 0,
    val deviceLimit: Int = 0,
    val nodeLimit: Int = 0,
    val expireAt: String = "",
    val over: Boolean = false,
    val balanceCents: Int = 0,                    // 余额(分)
    val billingMode: String = "package",          // 计费模式
    val meteredPrice: Double = 0.0,               // 按量计费单价
    val meteredBlocked: Boolean = false,          // 按量计费是否被阻断
    val deviceSpeedKbps: Int = 0,                 // 设备限速(Kbps)
    val lastSync: Long = 0,
) {
    /**
     * Only a non-empty token counts as logged in, so a default Account() is logged out and its
     * blocked flag depends on over alone.
     */
    val loggedIn get() = token.isNotEmpty()

    /** 用量已超限也视为不可用 */
    val blocked get() = over || (loggedIn && !enabled)

    /** 剩余流量(字节). -1 表示不限量 */
    val leftBytes get() = if (limitBytes > 0) (limitBytes - usedBytes).coerceAtLeast(0) else -1

    /**
     * Integer percentage, truncated and capped at 100. For example, a limit of 1000 with 999 used
     * gives 99, and 1505 used gives 150, reported as 100. A limit of zero or less gives 0, which
     * leftBytes treats as unlimited.
     */
    val usedPct get() = if (limitBytes > 0) ((usedBytes * 100) / limitBytes).coerceAtMost(100).toInt() else 0

    /**
     * Writes each constructor field, token included, under its own property name. The derived
     * properties are left out.
     */
    fun toJson() = JSONObject().apply {
        put("token", token); put("username", username); put("display", display); put("enabled", enabled)
        put("limitBytes", limitBytes); put("usedBytes", usedBytes); put("speedLimitKbps", speedLimitKbps)
        put("deviceLimit", deviceLimit); put("nodeLimit", nodeLimit); put("expireAt", expireAt)
        put("over", over); put("balanceCents", balanceCents); put("billingMode", billingMode); put("meteredPrice", meteredPrice); put("meteredBlocked", meteredBlocked); put("deviceSpeedKbps", deviceSpeedKbps); put("lastSync", lastSync)
    }

    companion object {
        /**
         * Missing keys fall back to org.json opt defaults: an empty string, false or 0. A missing
         * billingMode therefore becomes an empty string, not the constructor's "package".
         */
        fun fromJson(o: JSONObject) = Account(
            token = o.optString("token"), username = o.optString("username"), display = o.optString("display"),
            enabled = o.optBoolean("enabled"), limitBytes = o.optLong("limitBytes"), usedBytes = o.optLong("usedBytes"),
            speedLimitKbps = o.optInt("speedLimitKbps"), deviceLimit = o.optInt("deviceLimit"), nodeLimit = o.optInt("nodeLimit"),
            expireAt = o.optString("expireAt"), over = o.optBoolean("over"),
            balanceCents = o.optInt("balanceCents"), billingMode = o.optString("billingMode"), meteredPrice = o.optDouble("meteredPrice", 0.0), meteredBlocked = o.optBoolean("meteredBlocked"),
            deviceSpeedKbps = o.optInt("deviceSpeedKbps"),
            lastSync = o.optLong("lastSync"),
        )
    }
}
