package com.talvino.control.core.vpn

import java.io.EOFException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

// 本地应用级限速代理。
// 原理：本进程开一个本地监听端口，对下游讲 SOCKS5，再把请求转给上游的本地
// SOCKS5 端口；连接建立后两个方向逐连接 pump，字节经过令牌桶限速。
object ThrottleProxy {
    private val running = AtomicBoolean(false)
    private var server: ServerSocket? = null
    /**
     * Limits in bytes per second; 0 means unlimited, because Bucket.take returns at once for a
     * rate of 0 or less.
     */
    private var upLimit = 0
    private var downLimit = 0
    private var upBucket: Bucket? = null
    private var downBucket: Bucket? = null
    /**
     * Bytes moved since the last stats tick; every pump adds to them and the stats thread swaps
     * them back to 0 each second.
     */
    private val upCounter = AtomicLong(); private val downCounter = AtomicLong()
    /**
     * Bytes per second from the previous one-second window, written by the stats thread and read
     * from other threads.
     */
    @Volatile var lastUp = 0L; @Volatile var lastDown = 0L
    private var listenPort = 0
    private var targetPort = 0

    /** 令牌桶，按 bytes/sec 限速，多线程共用 */
    class Bucket(@Volatile var bytesPerSec: Int) {
        /**
         * Tokens are fractional bytes refilled from elapsed nanoseconds; both fields are touched
         * only inside the synchronized take.
         */
        private var tokens = 0.0
        private var last = System.nanoTime()
        @Synchronized fun take(n: Int) {
            val rate = bytesPerSec
            if (rate <= 0) return
            val cap = maxOf(rate.toDouble(), 16384.0) // 桶容量 ≥ 1 秒速率或 16K
            // 最多等待 400 轮，之后直接放行
            var tries = 0
            // With sleeps of at most 80 ms, one take waits about 32 s at most, then returns
            // without deducting any tokens.
            while (tries++ < 400) {
                val now = System.nanoTime()
                // Refill by elapsed time: at 102400 B/s, 80 ms adds 8192 tokens.
                tokens += (now - last) / 1_000_000_000.0 * rate
                last = now
                if (tokens > cap) tokens = cap
                if (tokens >= n) { tokens -= n; return }
                // Sleeps about as long as the shortfall needs, clamped to 4–80 ms per round; 16384
                // bytes at 102400 B/s would need 160 ms, so it sleeps 80 ms and loops.
                val need = ((n - tokens) / rate * 1000).toLong().coerceIn(4L, 80L)
                // An interrupt ends the wait and lets the bytes through.
                try { Thread.sleep(need) } catch (_: Throwable) { return }
            }
        }
    }

    val isRunning get() = running.get()

    /** 启动本地限速代理并桥到给定的本地 SOCKS5 端口。返回是否成功。 */
    fun start(listenPort: Int, targetPort: Int,
              upKbps: Int, downKbps: Int): Boolean {
        stop()
        // 桥接模式：本地 listenPort → 上游 socks(targetPort)
        if (listenPort <= 0 || targetPort <= 0) return false
        this.targetPort = targetPort
        this.listenPort = listenPort
        // Converts kbps to bytes per second with a 1024 B/s floor: 800 kbps gives 800*1024/8 =
        // 102400, while 4 kbps gives 512 and is raised to 1024.
        upLimit = if (upKbps > 0) maxOf(1024, upKbps * 1024 / 8) else 0
        downLimit = if (downKbps > 0) maxOf(1024, downKbps * 1024 / 8) else 0
        upBucket = Bucket(upLimit); downBucket = Bucket(downLimit)
        return try {
            val srv = ServerSocket().apply { reuseAddress = true
                // Binds to loopback only, so only local processes can connect.
                bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), listenPort)) }
            server = srv; running.set(true)
            thread(isDaemon = true, name = "throttle-accept") { acceptLoop(srv) }
            thread(isDaemon = true, name = "throttle-stat") {
                while (running.get() && !srv.isClosed) { Thread.sleep(1000); lastUp = upCounter.getAndSet(0); lastDown = downCounter.getAndSet(0) }
            }
            VpnBus.log("[限速] 已启用 听 127.0.0.1:$listenPort → socks 127.0.0.1:$targetPort" +
                    (if (upLimit > 0) "${upLimit * 8 / 1024}" else "") +
                    (if (downLimit > 0) "${downLimit * 8 / 1024}" else ""))
            true
        } catch (t: Throwable) {
            // A bind failure is logged and leaves running false; the limits and ports set above
            // stay as they are.
            VpnBus.log("[限速] 启动失败：${t.message}"); running.set(false); false
        }
    }

    /**
     * Closing the socket makes the blocked accept throw, which ends acceptLoop; live pumps check
     * running only between reads.
     */
    fun stop() { running.set(false); try { server?.close() } catch (_: Throwable) {}; server = null }

    private fun acceptLoop(srv: ServerSocket) {
        while (running.get()) {
            val c = try { srv.accept() } catch (_: Throwable) { return }
            thread(isDaemon = true) { handle(c) }
        }
    }

    /** 简化的 SOCKS5 请求透传，两个方向各绑一桶限速 */
    private fun handle(client: Socket) {
        var upConn: Socket? = null
        try {
            client.tcpNoDelay = true
            val cIn = client.getInputStream(); val cOut = client.getOutputStream()
            // 客户端握手：VER NMETHODS METHODS
            if (cIn.read() < 0) return
            val nm = cIn.read(); if (nm <= 0) return
            // Replies no-authentication (0x00) whatever methods the client offered.
            readFully(cIn, ByteArray(nm)); cOut.write(byteArrayOf(0x05, 0x00)); cOut.flush()
            // 客户端请求: VER CMD RSV ATYP DST.ADDR DST.PORT(2)
            cIn.read() // VER
            val cmd = cIn.read(); cIn.read() // RSV
            val atyp = cIn.read()
            val addr = when (atyp) {
                1 -> ByteArray(4).also { readFully(cIn, it) }
                // A domain address keeps its length byte at index 0, so the array can be written
                // upstream unchanged.
                3 -> { val l = cIn.read(); ByteArray(l + 1).also { it[0] = l.toByte(); readFully(cIn, it, 1, l) } }
                4 -> ByteArray(16).also { readFully(cIn, it) }
                else -> return
            }
            val portHi = cIn.read(); val portLo = cIn.read()
            // 连上游 socks 端口（同步 SOCKS5 握手）
            val up = Socket()
            upConn = up
            up.tcpNoDelay = true
            up.connect(InetSocketAddress("127.0.0.1", targetPort), 8_000)
            val uIn = up.getInputStream(); val uOut = up.getOutputStream()
            // 上游握手：只检查回包版本号
            uOut.write(byteArrayOf(0x05, 0x01, 0x00)); uOut.flush()
            val ver = uIn.read(); uIn.read()
            if (ver != 0x05) return
            // 上游请求
            uOut.write(byteArrayOf(0x05, cmd.toByte(), 0x00, atyp.toByte())); uOut.write(addr)
            uOut.write(byteArrayOf(portHi.toByte(), portLo.toByte())); uOut.flush()
            // 只处理 CONNECT(1) 和 UDP ASSOCIATE(3)
            if (cmd != 1 && cmd != 3) return
            // 读上游回包：VER REP RSV ATYP BND.ADDR BND.PORT
            val bndVer = uIn.read(); val rep = uIn.read(); uIn.read()
            val bndAtyp = uIn.read()
            // BND.ADDR is sized by its type; a domain reads its length byte first and stores it at
            // index 0, and an unknown type relays an empty address.
            val bnd = when (bndAtyp) { 1 -> ByteArray(4); 4 -> ByteArray(16); 3 -> uIn.read().let { l -> ByteArray(l + 1).also { it[0] = l.toByte() } }; else -> ByteArray(0) }
            val bo = if (bndAtyp == 3) 1 else 0; if (bnd.size > bo) readFully(uIn, bnd, bo, bnd.size - bo)
            val pl = uIn.read(); val ph = uIn.read() // 绑定端口
            // 把上游回包转给客户端
            cOut.write(byteArrayOf(bndVer.toByte(), rep.toByte(), 0x00, bndAtyp.toByte())); cOut.write(bnd)
            cOut.write(byteArrayOf(pl.toByte(), ph.toByte())); cOut.flush()
            // A non-zero REP still reaches the client before finally closes both sockets.
            if (rep != 0x00) return
            // 客户端 → 上游（上传方向限速）；上游 → 客户端（下载方向限速）；只对 CONNECT 限速
            val downThrottle = if (cmd == 1) downBucket else null
            val upThrottle = if (cmd == 1) upBucket else null
            val tA = thread(isDaemon = true) { pump(client, up, upThrottle, upCounter) }
            val tB = thread(isDaemon = true) { pump(up, client, downThrottle, downCounter) }
            // The handler blocks until both directions end, so finally closes the sockets only
            // after both pumps are done.
            tA.join(); tB.join()
        } catch (t: Throwable) {
            VpnBus.log("${t.javaClass.simpleName} ${t.message ?: ""}")
        } finally {
            try { client.close() } catch (_: Throwable) {}
            try { upConn?.close() } catch (_: Throwable) {}
        }
    }

    private fun pump(src: Socket, dst: Socket, bucket: Bucket?, ctr: AtomicLong) {
        val buf = ByteArray(16384); val inp = src.getInputStream(); val out = dst.getOutputStream()
        try {
            while (running.get()) {
                val n = inp.read(buf); if (n <= 0) break
                // Throttling happens before the write, so each read chunk waits in buf while the
                // bucket refills.
                if (bucket != null) bucket.take(n)
                out.write(buf, 0, n); out.flush(); ctr.addAndGet(n.toLong())
            }
        } catch (_: Throwable) {}
        // Half-closing the destination passes EOF on, so the opposite pump's read can end too.
        try { dst.shutdownOutput() } catch (_: Throwable) {}
    }

    // n < 0 表示读满整个 buf
    private fun readFully(inp: InputStream, buf: ByteArray, off: Int = 0, n: Int = -1) {
        // Reads exactly n bytes into buf from off, or the whole buffer when n is negative and off
        // is 0; an early end of stream throws EOFException, which handle logs.
        var o = off; val end = (if (n < 0) buf.size else n) + off
        while (o < end) { val r = inp.read(buf, o, end - o); if (r <= 0) throw EOFException(); o += r }
    }

}
