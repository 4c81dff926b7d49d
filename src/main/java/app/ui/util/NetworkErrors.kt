package app.ui.util

/**
 * A short plain-language reason for a log line that reports a network failure, or null when the
 * line is not one. The app's own "[错误] …" lines give their message; the core's lines are matched
 * on the usual socket and TLS failure texts; another app line saying "失败" gives its text without
 * the "[tag] " prefix, and any other "failed" or "[Error]" line counts as a failed connection.
 */
fun describeNetworkError(line: String): String? {
    val app = line.substringAfter("[错误]", "")
    if (app.isNotBlank()) return app.trim()
    val l = line.lowercase()
    return when {
        "connection refused" in l -> "连接被拒绝（端口未开放）"
        "no such host" in l || "unknownhost" in l || "lookup" in l && "fail" in l -> "域名解析失败"
        "timeout" in l || "timed out" in l -> "连接超时"
        "connection reset" in l || "broken pipe" in l -> "连接被重置"
        "network is unreachable" in l || "no route to host" in l -> "网络不可达"
        "tls" in l && ("handshake" in l || "certificate" in l) -> "TLS 握手失败"
        "失败" in line -> line.substringAfter("] ").trim()
        "[error]" in l || "failed" in l -> "连接失败"
        else -> null
    }
}
