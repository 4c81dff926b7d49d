/*
 * Turns a list of proxy nodes plus settings into a pretty-printed Xray JSON config string. build
 * assembles the log section, two loopback inbounds, the outbounds, an optional observatory and the
 * routing section. chainFor decides which nodes become outbounds, tagged proxy-0, proxy-1 and so
 * on in list order, and outboundFor with stream renders each of them. Under auto routing,
 * addBalancer writes one leastLoad balancer per bucket plus a default, recording each tag in a
 * shared map. The later bucket rules and the catch-all read that map, so balancers must be added
 * first. Rules are appended in priority order: blocks, user rules, CN bypass, port, DNS and
 * private-range rules, bucket rules, then the catch-all.
 */
package com.talvino.control.core.proxy

import com.talvino.control.core.AppSettings
import com.talvino.control.core.ProxyNode
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Builds an Xray-core JSON config from a `ProxyNode` and the routing/protocol
 * options carried in `AppSettings`. Supports vmess / vless / trojan / ss with
 * tls / reality / ws / grpc / h2 transports.
 *
 * Auto routing (`AppSettings.routeAuto` with at least two proxies): each node
 * becomes its own outbound (`proxy-N`), observatory probes run against those
 * nodes, and bucketed balancers (chat/ai/game/video/work/download + default)
 * pick a node per bucket. Otherwise the single selected node is used.
 */
internal object XrayConfig {
    private const val TAG_DIRECT = "direct"
    private const val TAG_BLOCK = "block"
    /**
     * Both the observatory and every balancer select outbounds by this prefix, so an outbound
     * whose tag lacks it is neither probed nor balanced.
     */
    private const val PROXY_PREFIX = "proxy-"

    /** Domain suffixes that are always blocked. */
    private val DEFAULT_BLOCK = listOf("gov.cn", "gov", "gov.hk", "gov.mo")
    /**
     * Observatory probe target used when the profile is null or gives an empty probeUrl.
     */
    private const val DEFAULT_PROBE = "https://cp.cloudflare.com/generate_204"

    /** A normalized bucket ready to turn into an Xray balancer. */
    data class BucketSpec(
        val code: String,
        val maxRtt: String,
        val tolerance: Double,
        val geosite: List<String>,
        val domains: List<String>,
        val ip: List<String>
    )

    /**
     * Used whenever the profile is null or lists no buckets. None of these carries plain domains
     * or IPs, so their rules come only from geosite entries, and those are emitted only with auto
     * routing and dnsServers present.
     */
    private val BUILTIN_BUCKETS = listOf(
        BucketSpec("chat", "1s", 0.2, listOf("category-communication", "category-voip", "category-social-media-!cn", "telegram", "whatsapp"), emptyList(), emptyList()),
        BucketSpec("ai", "2s", 0.35, listOf("category-ai-!cn", "category-ai-chat-!cn", "openai", "anthropic", "google-gemini"), emptyList(), emptyList()),
        BucketSpec("game", "500ms", 0.15, listOf("category-games", "category-games-!cn", "steam", "epicgames"), emptyList(), emptyList()),
        BucketSpec("video", "2s", 0.45, listOf("category-media", "category-entertainment", "netflix", "youtube", "disney"), emptyList(), emptyList()),
        BucketSpec("work", "1.5s", 0.3, listOf("category-dev", "category-companies", "github", "microsoft", "zoom"), emptyList(), emptyList()),
        BucketSpec("download", "3s", 0.5, listOf("category-android-app-download", "category-game-platforms-download", "category-netdisk-!cn"), emptyList(), emptyList())
    )

    /**
     * Single-node overload with no profile, so auto routing can never trigger (it needs two
     * proxies). A null node gives an empty chain and therefore a freedom proxy-0 outbound, which
     * sends all unmatched traffic out directly.
     */
    fun build(node: ProxyNode?, s: AppSettings, dnsServers: String? = null): String =
        build(
            nodes = listOfNotNull(node),
            node = node,
            s = s,
            dnsServers = dnsServers,
            profile = null
        )

    /**
     * Nodes used as outbounds: all non-direct nodes (sorted by cost when a profile is given)
     * in auto routing, otherwise the selected node or the first proxy.
     */
    fun chainFor(
        nodes: List<ProxyNode>,
        node: ProxyNode?,
        s: AppSettings,
        profile: RouteProfile?
    ): List<ProxyNode> {
        // Direct nodes are excluded from the auto-routing count and chain, but an explicitly
        // selected direct node can still be returned at the end.
        val allProxies = nodes.filter { it.type != "direct" }
        // This must stay identical to the condition in build, which independently decides whether
        // to emit the observatory, balancers and geosite bucket rules.
        val autoRoute = s.routeAuto && !s.debugDirect && s.routeMode != "direct" && allProxies.size >= 2
        if (autoRoute) {
            return if (profile != null) {
                // Cheapest first, with a null cost counted as 1.0. sortedBy is stable, so equal
                // costs keep input order, and that order fixes each node's proxy-N index.
                allProxies.sortedBy { profile.costOf(it) ?: 1.0 }
            } else {
                allProxies
            }
        }
        // The selected node wins, else the first proxy; when both are absent the list is empty and
        // build falls back to a freedom proxy-0.
        return listOf(node ?: allProxies.firstOrNull() ?: return emptyList()).filterNotNull()
    }

    fun build(
        nodes: List<ProxyNode>,
        node: ProxyNode?,
        s: AppSettings,
        dnsServers: String? = null,
        profile: RouteProfile? = null,
        accessLogPath: String? = null
    ): String {
        // Only the presence of dnsServers is checked anywhere in build; its content is never read.
        val cnBypass = s.bypassCn && dnsServers != null
        val allProxies = nodes.filter { it.type != "direct" }
        val autoRoute = s.routeAuto && !s.debugDirect && s.routeMode != "direct" && allProxies.size >= 2

        // A node's index in this list becomes the N in its proxy-N tag, both for outbounds and for
        // the cost matches in addBalancer.
        val outboundNodes = chainFor(nodes, node, s, profile)

        // Profile buckets replace the built-in ones entirely rather than merging with them; an
        // empty profile list falls back to BUILTIN_BUCKETS.
        val buckets: List<BucketSpec> = profile?.buckets?.takeIf { it.isNotEmpty() }
            ?.map { b ->
                BucketSpec(b.code, b.maxRtt, b.tolerance, b.geosite, b.domains, b.ip)
            }
            ?: BUILTIN_BUCKETS

        val cfg = JSONObject()
        cfg.put("log", JSONObject().apply {
            put("loglevel", s.logLevel.ifEmpty { "info" })
            // "none" when no access log path is given.
            put("access", accessLogPath ?: "none")
        })

        // ---- inbounds (local SOCKS5 + HTTP) ----
        val inbounds = JSONArray()
        // Loopback-only SOCKS5 with no authentication; UDP relay follows the udp setting.
        inbounds.put(JSONObject().apply {
            put("tag", "socks-in")
            put("listen", "127.0.0.1")
            put("port", s.socksPort)
            put("protocol", "socks")
            put("settings", JSONObject().apply {
                put("auth", "noauth")
                put("udp", s.udp)
                put("ip", "127.0.0.1")
            })
            // Sniffing is forced on whenever domain-based rules matter (CN bypass or auto
            // buckets), because those rules need the domain recovered from HTTP or TLS traffic.
            // With routeOnly false, the sniffed domain also replaces the destination.
            if (s.sniffing || cnBypass || autoRoute) {
                put("sniffing", JSONObject().apply {
                    put("enabled", true)
                    put("destOverride", JSONArray().put("http").put("tls"))
                    put("routeOnly", false)
                })
            }
        })
        // The HTTP inbound gets no sniffing block whatever the flags.
        inbounds.put(JSONObject().apply {
            put("tag", "http-in")
            put("listen", "127.0.0.1")
            put("port", s.httpPort)
            put("protocol", "http")
            put("settings", JSONObject().apply { put("allowTransparent", true) })
        })
        cfg.put("inbounds", inbounds)

        // ---- outbounds ----
        val proxyTags = mutableListOf<String>()
        val outbounds = JSONArray()
        outboundNodes.forEachIndexed { idx, n ->
            val tag = "$PROXY_PREFIX$idx"
            proxyTags += tag
            outbounds.put(outboundFor(n, s, tag))
        }
        // With no nodes, a freedom outbound still takes the proxy-0 tag, so proxyTags is never
        // empty and the non-auto catch-all always has a target.
        if (outboundNodes.isEmpty()) {
            proxyTags += "${PROXY_PREFIX}0"
            outbounds.put(JSONObject().apply {
                put("tag", "${PROXY_PREFIX}0")
                put("protocol", "freedom")
                put("settings", JSONObject().apply { put("domainStrategy", "UseIPv4") })
            })
        }
        // The direct and block tags are fixed names that every rule below refers to.
        outbounds.put(JSONObject().apply {
            put("tag", TAG_DIRECT)
            put("protocol", "freedom")
            put("settings", JSONObject().apply { put("domainStrategy", "UseIPv4") })
        })
        outbounds.put(JSONObject().apply {
            put("tag", TAG_BLOCK)
            put("protocol", "blackhole")
        })
        cfg.put("outbounds", outbounds)

        // ---- observatory + balancer (auto routing with multiple proxies) ----
        val balancerTags = mutableMapOf<String, String>() // bucket -> balancerTag
        if (autoRoute) {
            // Probes each proxy- outbound concurrently every 15s; the leastLoad balancers choose
            // from these results.
            cfg.put("observatory", JSONObject().apply {
                put("subjectSelector", JSONArray().put(PROXY_PREFIX))
                val url = profile?.probeUrl?.takeIf { it.isNotEmpty() } ?: DEFAULT_PROBE
                put("probeUrl", url)
                put("probeInterval", "15s")
                put("enableConcurrency", true)
            })
        }

        // ---- routing rules ----
        val routing = JSONObject()
        // IPIfNonMatch resolves a domain and retries the IP rules when no domain rule matched; it
        // is enabled only when geo or bucket rules are in play.
        routing.put("domainStrategy", if (cnBypass || autoRoute) "IPIfNonMatch" else "AsIs")
        if (autoRoute) {
            // When there is no profile, or its scenario lookup gives null, a default RouteScenario
            // supplies maxRtt, tolerance and expected.
            val scn = profile?.scenario(s.scenario) ?: RouteScenario()
            val balancers = JSONArray()
            for (b in buckets) {
                // An empty bucket maxRtt inherits the scenario value; a tolerance of 0.0 or below
                // also inherits, so 0.0 becomes scn.tolerance while 0.2 stays 0.2.
                val maxRtt = b.maxRtt.ifEmpty { scn.maxRtt }
                val tol = if (b.tolerance > 0) b.tolerance else scn.tolerance
                addBalancer(balancers, balancerTags, outboundNodes, scn, profile, b.code, maxRtt, tol, scn.expected)
            }
            // The default balancer is added after the buckets and gets the tag bal-default, which
            // the catch-all rule looks up.
            addBalancer(balancers, balancerTags, outboundNodes, scn, profile, "default", scn.maxRtt, scn.tolerance, scn.expected)
            routing.put("balancers", balancers)
        }
        val rules = JSONArray()

        // The LinkedHashSet removes duplicates and keeps the defaults first. Profile entries are
        // trimmed, stripped of edge dots and lowercased, so " .Example.COM. " becomes example.com.
        val blockSet = LinkedHashSet<String>()
        blockSet.addAll(DEFAULT_BLOCK)
        profile?.blockDomains?.forEach { blockSet.add(it.trim().trim('.').lowercase()) }
        if (blockSet.isNotEmpty()) {
            rules.put(JSONObject().apply {
                put("type", "field")
                put("domain", JSONArray().apply { blockSet.forEach { put("domain:$it") } })
                put("outboundTag", TAG_BLOCK)
            })
        }

        // User block rules come before direct rules, and the first matching rule wins, so an entry
        // in both lists is blocked.
        splitRules(s.blockRules).let { r ->
            if (r.domains.length() > 0 || r.ips.length() > 0) rules.put(JSONObject().apply {
                put("type", "field")
                if (r.domains.length() > 0) put("domain", r.domains)
                if (r.ips.length() > 0) put("ip", r.ips)
                put("outboundTag", TAG_BLOCK)
            })
        }
        splitRules(s.directRules).let { r ->
            if (r.domains.length() > 0 || r.ips.length() > 0) rules.put(JSONObject().apply {
                put("type", "field")
                if (r.domains.length() > 0) put("domain", r.domains)
                if (r.ips.length() > 0) put("ip", r.ips)
                put("outboundTag", TAG_DIRECT)
            })
        }

        // Sends CN and private domains, then CN and private IPs, straight out; the IP rule is
        // checked against resolved addresses under IPIfNonMatch.
        if (cnBypass) {
            rules.put(JSONObject().apply {
                put("type", "field")
                put("domain", JSONArray().put("geosite:cn").put("geosite:private"))
                put("outboundTag", TAG_DIRECT)
            })
            rules.put(JSONObject().apply {
                put("type", "field")
                put("ip", JSONArray().put("geoip:cn").put("geoip:private"))
                put("outboundTag", TAG_DIRECT)
            })
        }
        // Drops UDP on port 443, which covers QUIC. Because it sits above the catch-all, this
        // traffic never reaches a proxy or balancer.
        rules.put(JSONObject().apply {
            put("type", "field")
            put("port", "443")
            put("network", "udp")
            put("outboundTag", TAG_BLOCK)
        })
        // DNS on ports 53 and 853 goes direct over either transport, ahead of every balancer rule.
        rules.put(JSONObject().apply {
            put("type", "field")
            put("port", "53,853")
            put("network", "tcp,udp")
            put("outboundTag", TAG_DIRECT)
        })
        // Well-known public DNS resolvers always go direct.
        rules.put(JSONObject().apply {
            put("type", "field")
            put("ip", JSONArray().apply {
                listOf(
                    "8.8.8.8/32", "8.8.4.4/32", "1.1.1.1/32", "1.0.0.1/32",
                    "9.9.9.9/32", "223.5.5.5/32", "223.6.6.6/32", "119.29.29.29/32"
                ).forEach { put(it) }
            })
            put("outboundTag", TAG_DIRECT)
        })
        // This depends on auto routing and dnsServers, not on bypassCn, so CN traffic bypasses the
        // balancers even with bypassCn off.
        if (autoRoute && dnsServers != null) {
            // CN and private destinations go direct under auto routing
            rules.put(JSONObject().apply {
                put("type", "field")
                put("domain", JSONArray().put("geosite:cn").put("geosite:private"))
                put("outboundTag", TAG_DIRECT)
            })
            rules.put(JSONObject().apply {
                put("type", "field")
                put("ip", JSONArray().put("geoip:cn").put("geoip:private"))
                put("outboundTag", TAG_DIRECT)
            })
        }
        // Private, loopback, link-local, carrier-grade NAT and multicast ranges always go direct,
        // before any bucket rule.
        rules.put(JSONObject().apply {
            put("type", "field")
            put("ip", JSONArray().apply {
                put("10.0.0.0/8"); put("172.16.0.0/12"); put("192.168.0.0/16")
                put("127.0.0.0/8"); put("169.254.0.0/16"); put("100.64.0.0/10")
                put("224.0.0.0/4")
            })
            put("outboundTag", TAG_DIRECT)
        })

        // bucket rules -> balancers (before default catch-all)
        for (b in buckets) {
            val hosts = JSONArray()
            // Geosite names count only under auto routing with dnsServers present; plain domains
            // are always added with a domain: prefix.
            if (autoRoute && dnsServers != null) b.geosite.forEach { hosts.put("geosite:$it") }
            b.domains.forEach { hosts.put("domain:$it") }
            // A bucket without a balancer produces no rules. Without auto routing no balancers
            // exist, so every bucket is skipped here.
            val tag = balancerTags[b.code] ?: continue
            // Domain and IP matches are emitted as separate rules that point to the same balancer.
            if (hosts.length() > 0) {
                rules.put(JSONObject().apply {
                    put("type", "field")
                    put("domain", hosts)
                    put("balancerTag", tag)
                })
            }
            if (b.ip.isNotEmpty()) {
                rules.put(JSONObject().apply {
                    put("type", "field")
                    put("ip", JSONArray().apply { b.ip.forEach { put(it) } })
                    put("balancerTag", tag)
                })
            }
        }

        // With no domain or IP condition, this rule catches any TCP or UDP traffic left over. It
        // goes to the default balancer under auto routing, otherwise to the first proxy tag.
        rules.put(JSONObject().apply {
            put("type", "field")
            put("network", "tcp,udp")
            if (autoRoute) {
                // The fallback string equals the tag addBalancer gives the default bucket.
                put("balancerTag", balancerTags["default"] ?: "bal-default")
            } else {
                put("outboundTag", proxyTags.first())
            }
        })

        routing.put("rules", rules)
        cfg.put("routing", routing)
        // Indent of 2 spaces.
        return cfg.toString(2)
    }

    /**
     * Writes one leastLoad balancer named bal-<bucketCode> that selects every proxy- outbound and
     * records the tag in balancerTags for later rules. Costs come per outbound from the profile,
     * defaulting to 1.0.
     */
    private fun addBalancer(
        balancers: JSONArray,
        balancerTags: MutableMap<String, String>,
        outboundNodes: List<ProxyNode>,
        scn: RouteScenario,
        profile: RouteProfile?,
        bucketCode: String,
        maxRtt: String,
        tolerance: Double,
        expected: Int
    ) {
        val tag = "bal-$bucketCode"
        balancers.put(JSONObject().apply {
            put("tag", tag)
            put("selector", JSONArray().put(PROXY_PREFIX))
            put("strategy", JSONObject().apply {
                put("type", "leastLoad")
                put("settings", JSONObject().apply {
                    put("expected", expected)
                    put("maxRTT", maxRtt)
                    put("tolerance", tolerance)
                    val costs = JSONArray()
                    outboundNodes.forEachIndexed { idx, n ->
                        val cost = profile?.costOf(n) ?: 1.0
                        costs.put(JSONObject().apply {
                            put("regexp", false)
                            put("match", "$PROXY_PREFIX$idx")
                            // Rounded to three decimals, for example 1.23456 gives round(1234.56)
                            // = 1235, which becomes 1.235.
                            put("value", (Math.round(cost * 1000.0) / 1000.0))
                        })
                    }
                    // Baselines and costs are emitted together and only when there is at least one
                    // outbound node.
                    if (costs.length() > 0) {
                        // The baseline is always the scenario maxRtt, even when this bucket has
                        // its own maxRtt.
                        put("baselines", JSONArray().put(scn.maxRtt))
                        put("costs", costs)
                    }
                })
            })
        })
        balancerTags[bucketCode] = tag
    }

    private fun splitRules(s: String): RuleSet {
        val domains = JSONArray()
        val ips = JSONArray()
        val lines = s.lines().filterNot { it.trim().startsWith("#") }.flatMap { it.split(',', ';', ' ') }.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        for (p in lines) {
            val lower = p.lowercase()
            // Matches by shape only: four groups of 1–3 digits with an optional /prefix, or a
            // hex-and-colon string that contains a colon, such as fe80::1/64.
            val isIp = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}(/\\d{1,2})?$").matcher(p).matches() ||
                (p.contains(":") && Pattern.compile("^[0-9a-fA-F:]+(/\\d{1,3})?$").matcher(p).matches())
            // Explicit prefixes are checked before the IP test, so geoip:cn lands in ips even
            // though it contains a colon.
            when {
                lower.startsWith("geoip:") || lower.startsWith("ext:") -> ips.put(p)
                lower.startsWith("domain:") || lower.startsWith("full:") ||
                    lower.startsWith("regexp:") || lower.startsWith("geosite:") -> domains.put(p)
                isIp -> ips.put(p)
                else -> domains.put("domain:${p.trim('.')}")
            }
        }
        return RuleSet(domains, ips)
    }

    /**
     * Returns a freedom outbound carrying the given tag for a null or direct node, debug-direct
     * mode or direct route mode. Otherwise it renders the protocol-specific settings, and each
     * branch attaches the node's stream settings.
     */
    private fun outboundFor(node: ProxyNode?, s: AppSettings, tag: String): JSONObject {
        if (node == null || node.type == "direct" || s.debugDirect || s.routeMode == "direct") {
            return JSONObject().apply {
                put("tag", tag)
                put("protocol", "freedom")
                put("settings", JSONObject().apply { put("domainStrategy", "UseIPv4") })
            }
        }
        return JSONObject().apply {
            put("tag", tag)
            when (node.type) {
                "vmess" -> {
                    put("protocol", "vmess")
                    put("settings", JSONObject().apply {
                        put("vnext", JSONArray().apply {
                            put(JSONObject().apply {
                                put("address", node.host)
                                put("port", node.port)
                                put("users", JSONArray().apply {
                                    put(JSONObject().apply {
                                        put("id", node.uuid)
                                        // alterId 0 selects VMess AEAD authentication, with
                                        // automatic cipher choice.
                                        put("alterId", 0)
                                        put("security", "auto")
                                    })
                                })
                            })
                        })
                    })
                    put("streamSettings", stream(node))
                }
                "vless" -> {
                    put("protocol", "vless")
                    put("settings", JSONObject().apply {
                        put("vnext", JSONArray().apply {
                            put(JSONObject().apply {
                                put("address", node.host)
                                put("port", node.port)
                                put("users", JSONArray().apply {
                                    put(JSONObject().apply {
                                        put("id", node.uuid)
                                        put("encryption", "none")
                                        // The flow key is omitted entirely when the node has none.
                                        if (node.flow.isNotEmpty()) put("flow", node.flow)
                                    })
                                })
                            })
                        })
                    })
                    put("streamSettings", stream(node))
                }
                "ss" -> {
                    put("protocol", "shadowsocks")
                    put("settings", JSONObject().apply {
                        put("servers", JSONArray().apply {
                            put(JSONObject().apply {
                                put("address", node.host)
                                put("port", node.port)
                                // The method and password are passed through as stored on the
                                // node.
                                put("method", node.method)
                                put("password", node.password)
                            })
                        })
                    })
                    put("streamSettings", stream(node))
                }
                "trojan" -> {
                    put("protocol", "trojan")
                    put("settings", JSONObject().apply {
                        put("servers", JSONArray().apply {
                            put(JSONObject().apply {
                                put("address", node.host)
                                put("port", node.port)
                                put("password", node.password)
                            })
                        })
                    })
                    put("streamSettings", stream(node))
                }
                else -> {
                    put("protocol", "freedom")
                    put("settings", JSONObject())
                    put("streamSettings", stream(node))
                }
            }
        }
    }

    /**
     * Builds streamSettings: the network defaults to tcp. Security is tls or reality, and any
     * other value leaves the security key out. Only ws, grpc and h2/http get transport-specific
     * settings.
     */
    private fun stream(n: ProxyNode): JSONObject {
        val st = JSONObject()
        val network = n.network.ifEmpty { "tcp" }
        st.put("network", network)

        when (n.security) {
            "tls" -> {
                st.put("security", "tls")
                st.put("tlsSettings", JSONObject().apply {
                    if (n.sni.isNotEmpty()) put("serverName", n.sni)
                    put("fingerprint", n.fingerprint.ifEmpty { "chrome" })
                    // Certificate verification is always on for tls nodes.
                    put("allowInsecure", false)
                    if (n.alpn.isNotEmpty()) {
                        // "h2, http/1.1" becomes ["h2","http/1.1"]; empty pieces from stray commas
                        // are skipped.
                        put("alpn", JSONArray().apply { n.alpn.split(',').forEach { p -> p.trim().takeIf { it.isNotEmpty() }?.let { put(it) } } })
                    }
                })
            }
            "reality" -> {
                st.put("security", "reality")
                st.put("realitySettings", JSONObject().apply {
                    // Unlike the tls branch, serverName is written even when sni is empty.
                    put("serverName", n.sni)
                    put("fingerprint", n.fingerprint.ifEmpty { "chrome" })
                    put("publicKey", n.publicKey)
                    put("shortId", n.shortId)
                    put("spiderX", n.spiderX.ifEmpty { "/" })
                })
            }
        }

        when (network) {
            "ws" -> st.put("wsSettings", JSONObject().apply {
                put("path", n.path.ifEmpty { "/" })
                if (n.hostHeader.isNotEmpty()) put("headers", JSONObject().put("Host", n.hostHeader))
            })
            "grpc" -> st.put("grpcSettings", JSONObject().apply {
                // Without a serviceName, the path minus leading slashes is used, so "/grpc" gives
                // "grpc".
                put("serviceName", n.serviceName.ifEmpty { n.path.trimStart('/') })
                put("multiMode", false)
            })
            "h2", "http" -> {
                // h2 is rewritten to http, Xray's name for its HTTP/2 transport, overwriting the
                // network set above.
                st.put("network", "http")
                st.put("httpSettings", JSONObject().apply {
                    put("path", n.path.ifEmpty { "/" })
                    if (n.hostHeader.isNotEmpty()) put("host", JSONArray().put(n.hostHeader))
                })
            }
        }
        return st
    }

    /**
     * Either array may be empty; build emits a rule only when at least one is non-empty.
     */
    data class RuleSet(val domains: JSONArray, val ips: JSONArray)
}
