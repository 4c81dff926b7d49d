package com.talvino.control.core.proxy

import org.json.JSONObject

/** A concrete proxy node the profile knows about (matched by host/name). */
data class RouteNode(
    val tag: String,
    val proxyId: Int,
    val name: String,
    val host: String,
    val cost: Double,
) {
    companion object {
        /**
         * A missing proxy_id reads as -1 and a missing cost as 1.0.
         */
        fun fromJson(o: JSONObject): RouteNode = RouteNode(
            tag = o.optString("tag"),
            proxyId = o.optInt("proxy_id", -1),
            name = o.optString("name"),
            host = o.optString("host"),
            cost = o.optDouble("cost", 1.0),
        )
    }
}
