/*
 * Stand-in for the native tunnel library (hev-socks5-tunnel behind com.v2ray.ang.service.TProxyService),
 * which can't be had here. It is not the real library: it keeps the running state and the counters that
 * HevTunnel reads, and counts what arrives on the TUN descriptor it is handed (read through
 * /proc/self/fd) as outgoing traffic; it relays nothing. See README.md, "Stand-ins".
 */
package com.v2ray.ang.service

import java.io.File
import java.io.FileInputStream

object TProxyService {
    @Volatile private var running = false
    @Volatile private var reader: Thread? = null
    private val stats = LongArray(4) // tx packets, tx bytes, rx packets, rx bytes

    @JvmStatic fun available(): Boolean = true

    @JvmStatic fun TProxyIsRunning(): Boolean = running

    @JvmStatic fun TProxyGetStats(): LongArray? = if (running) synchronized(stats) { stats.copyOf() } else null

    @JvmStatic fun TProxyStartService(path: String, fd: Int): Boolean {
        if (running || !File(path).readText().contains("socks5:")) return false
        val dev = File("/proc/self/fd/$fd")
        if (!dev.exists()) return false
        synchronized(stats) { stats.fill(0) }
        running = true
        reader = Thread({
            runCatching {
                FileInputStream(dev).use { input ->
                    val buf = ByteArray(65536)
                    while (running) {
                        val n = input.read(buf)
                        if (n <= 0) { Thread.sleep(100); continue }
                        synchronized(stats) { stats[0]++; stats[1] += n.toLong() }
                    }
                }
            }
        }, "tun-stand-in").apply { isDaemon = true; start() }
        return true
    }

    @JvmStatic fun TProxyStopService() {
        running = false
        reader?.interrupt()
        reader = null
    }
}
