package com.talvino.control.core.proxy

import com.talvino.control.core.ProxyNode
import org.json.JSONObject

/**
 * Geo-routing profile: geo-buckets, scenarios, the scored node list and the
 * block list. [fromJson] returns null unless the payload has "ok": true.
 */
data class RouteProfile(
    val buckets: List<RouteBucket>,
    val nodes: List<RouteNode>,
    /** Scenario code ("auto", ...) → scenario parameters. */
    val scenarios: Map<String, RouteScenario>,
    val probeUrl: String,
    val dataSufficient: Boolean,
    val note: String,
    /** Domains to block. */
    val blockDomains: List<String> = emptyList(),
) {
    /** Cost of the matching known node, or null if none matches.
     * Match order: host, then name. */
    fun costOf(node: ProxyNode): Double? {
        // A host match always beats a name match. With duplicates, the first entry in list order
        // wins.
        val n = nodes.firstOrNull { it.host == node.host }
            ?: nodes.firstOrNull { it.name == node.name }
            ?: return null
        return n.cost
    }

    /** The active scenario, falling back to auto and then defaults. */
    fun scenario(code: String): RouteScenario =
        scenarios[code] ?: scenarios["auto"] ?: RouteScenario()

    companion object {
        fun fromJson(o: JSONObject): RouteProfile? {
            // Unless ok is true, the whole payload is rejected, so callers must handle null.
            if (!o.optBoolean("ok", false)) return null
            // Entries that are not objects are skipped rather than failing the parse.
            val buckets = o.optJSONArray("buckets")?.let { a ->
                (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let(RouteBucket::fromJson) }
            } ?: emptyList()
            val nodes = o.optJSONArray("nodes")?.let { a ->
                (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let(RouteNode::fromJson) }
            } ?: emptyList()
            val scenarios = mutableMapOf<String, RouteScenario>()
            o.optJSONObject("scenarios")?.let { s ->
                val keys = s.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // A scenario whose value is not an object is left out, so scenario() falls
                    // back to auto for that code.
                    val sc = s.optJSONObject(key) ?: continue
                    // The key maxRTT takes precedence over max_rtt. If both are missing, the value
                    // is 1s.
                    scenarios[key] = RouteScenario(
                        maxRtt = sc.optString("maxRTT", sc.optString("max_rtt", "1s")),
                        tolerance = sc.optDouble("tolerance", 0.3),
                        expected = sc.optInt("expected", 1),
                    )
                }
            }
            val probe = o.optString("probe_url", "https://cp.cloudflare.com/generate_204")
            val sufficient = o.optBoolean("data_sufficient", false)
            val note = o.optString("note", "")
            val blockDomains = o.optJSONArray("block_domains")?.let { a ->
                (0 until a.length()).map { a.optString(it) }.filter { s -> s.isNotEmpty() }
            } ?: emptyList()
            return RouteProfile(buckets, nodes, scenarios, probe, sufficient, note, blockDomains)
        }
    }
}
