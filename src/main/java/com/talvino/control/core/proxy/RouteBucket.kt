/*
 * Holds one geo-bucket's routing parameters and its geosite, domain and IP match lists;
 * RouteProfile.fromJson builds each bucket from a JSON object through fromJson.
 */
package com.talvino.control.core.proxy

import org.json.JSONObject

/** Geo-bucket definition. */
data class RouteBucket(
    val code: String,
    val label: String = "",
    val weight: Double = 1.0,
    val latBias: Double = 0.3,
    val maxRtt: String = "1s",
    val tolerance: Double = 0.3,
    val geosite: List<String> = emptyList(),
    val domains: List<String> = emptyList(),
    val ip: List<String> = emptyList(),
) {
    companion object {
        /**
         * Missing keys get the constructor's defaults, so weight is 1.0, lat_bias 0.3, tolerance
         * 0.3 and max_rtt "1s". A missing array becomes an empty list, and empty strings are
         * dropped, so ["a", "", "b"] yields [a, b].
         */
        fun fromJson(o: JSONObject): RouteBucket = RouteBucket(
            code = o.optString("code"),
            label = o.optString("label"),
            weight = o.optDouble("weight", 1.0),
            latBias = o.optDouble("lat_bias", 0.3),
            maxRtt = o.optString("max_rtt", "1s"),
            tolerance = o.optDouble("tolerance", 0.3),
            geosite = o.optJSONArray("geosite")?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() } } ?: emptyList(),
            domains = o.optJSONArray("domains")?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() } } ?: emptyList(),
            ip = o.optJSONArray("ip")?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() } } ?: emptyList(),
        )
    }
}
