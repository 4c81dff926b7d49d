/*
 * Wraps TProxyService native calls in functions that return defaults instead of throwing. The
 * expected order is: config builds the YAML, start receives its file path and the tun fd, traffic
 * reads counters while the tunnel runs, and stop ends it. isRunning and available can be polled at
 * any point. start checks available first, so a missing native side yields false.
 */
package com.talvino.control.core.vpn

import com.v2ray.ang.service.TProxyService

/**
 * 隧道引擎门面：经 TProxyService 的 native 接口把 tun 流量转到本机 SOCKS5 127.0.0.1:<socksPort>。
 * native 缺失或调用失败时各方法返回默认值，不抛出。
 */
object HevTunnel {
    /** 是否已启动隧道 */
    val isRunning: Boolean get() = runCatching { TProxyService.TProxyIsRunning() }.getOrDefault(false)

    /**
     * 启动：把 tun fd + YAML 配置交给引擎。
     * @param configPath 由 [config] 生成的 YAML 文件路径
     * @param fd tun 文件描述符
     * @return 是否成功拉起（native 缺失返回 false）
     */
    fun start(configPath: String, fd: Int): Boolean =
        if (TProxyService.available()) runCatching { TProxyService.TProxyStartService(configPath, fd) }.getOrDefault(false) else false

    /** 停止隧道 */
    fun stop() { runCatching { TProxyService.TProxyStopService() } }

    /** 流量统计：取统计数组下标 1 与 3 */
    fun traffic(): Pair<Long, Long> {
        // A thrown exception or a null array gives zero for both counts.
        val a = runCatching { TProxyService.TProxyGetStats() }.getOrNull() ?: return 0L to 0L
        // An array shorter than four cannot supply index 3, so both counts are reported as zero
        // rather than one partial pair.
        if (a.size < 4) return 0L to 0L
        // For example, stats [10, 2048, 12, 4096] return 2048 to 4096.
        return a[1] to a[3]
    }

    /** 引擎是否可用（native 是否已装配） */
    fun available(): Boolean = TProxyService.available()

    /**
     * 生成隧道 YAML 配置（指向本机 SOCKS5 127.0.0.1）。
     */
    fun config(
        socksPort: Int,
        mtu: Int,
        ipv4: String = "10.7.7.2",
        tunIpv6: String? = null,
        logLevel: String = "warn",
    ): String = buildString {
        append("tunnel:\n")
        append("  mtu: ").append(mtu).append('\n')
        append("  ipv4: ").append(ipv4).append('\n')
        // The ipv6 line appears only when tunIpv6 is non-null, and its value is written as a
        // single-quoted YAML string.
        if (tunIpv6 != null) append("  ipv6: '").append(tunIpv6).append("'\n")
        append("socks5:\n")
        append("  port: ").append(socksPort).append('\n')
        append("  address: 127.0.0.1\n")
        append("  udp: 'udp'\n")
        append("misc:\n")
        append("  task-stack-size: 65536\n")
        append("  connect-timeout: 15000\n")
        append("  read-write-timeout: 180000\n")
        append("  limit-nofile: 1048576\n")
        append("  log-level: ").append(logLevel).append('\n')
    }
}
