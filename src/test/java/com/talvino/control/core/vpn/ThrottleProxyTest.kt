/*
 * Puts ThrottleProxy between a client and a minimal SOCKS5 server whose target sends 32 KiB. It
 * checks that the replies pass through unchanged, the bytes arrive whole, the close comes through
 * and the rate slows the download. tearDown stops the proxy and closes each server that listen
 * made.
 */
package com.talvino.control.core.vpn

import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric 只为 VpnBus.log 里的 android.util.Log。 */
@RunWith(RobolectricTestRunner::class)
class ThrottleProxyTest {
    private val loopback = InetAddress.getByName("127.0.0.1")
    /**
     * The bytes run 0 to 250 over and over; since 251 is prime, a chunk shifted by a power-of-two
     * offset would not match.
     */
    private val payload = ByteArray(32 * 1024) { (it % 251).toByte() }
    private val sockets = ArrayList<ServerSocket>()
    private fun listen(serve: (Socket) -> Unit) = ServerSocket(0, 50, loopback).also { ss ->
        sockets += ss
        // accept throws once tearDown closes the socket, which ends the loop.
        thread(isDaemon = true) { while (true) { val s = runCatching { ss.accept() }.getOrNull() ?: break; thread(isDaemon = true) { s.use(serve) } } }
    }

    /** 目标：收到 4 字节请求后回 payload。 */
    private val target = listen { s -> DataInputStream(s.getInputStream()).readFully(ByteArray(4)); s.getOutputStream().write(payload) }

    /** 最小 SOCKS5 服务端（扮演内核）：无认证，CONNECT IPv4，回包用域名类型的绑定地址。 */
    private val socks = listen { c ->
        val inp = DataInputStream(c.getInputStream()); val out = c.getOutputStream()
        // greet[1] counts the auth methods that follow; they are skipped, and the reply 5, 0 picks
        // no authentication.
        val greet = ByteArray(2).also { inp.readFully(it) }; inp.readFully(ByteArray(greet[1].toInt()))
        out.write(byteArrayOf(5, 0))
        // An IPv4 CONNECT is 10 bytes: version, command, reserved, type 1, four address bytes and
        // a big-endian port, e.g. 0x1F 0x90 for 8080; the address is ignored.
        val req = ByteArray(10).also { inp.readFully(it) }
        val port = (req[8].toInt() and 0xff) shl 8 or (req[9].toInt() and 0xff)
        Socket(loopback, port).use { t ->
            out.write(byteArrayOf(5, 0, 0, 3, 9) + "localhost".toByteArray() + byteArrayOf(req[8], req[9]))
            thread(isDaemon = true) { runCatching { c.getInputStream().copyTo(t.getOutputStream()) } }
            // The upload copies on its own thread; when the target closes, this copy ends and use
            // closes the target socket and then the client one, which the client sees as end of
            // stream.
            t.getInputStream().copyTo(out)
        }
    }

    @After fun tearDown() { ThrottleProxy.stop(); sockets.forEach { it.close() } }

    @Test fun relaysSocksConnectAtTheSetDownloadRate() {
        val listenPort = ServerSocket(0).use { it.localPort }
        assertTrue(ThrottleProxy.start(listenPort, socks.localPort, 0, 128)) // 128 kbps = 16 KiB/s
        Socket(loopback, listenPort).use { s ->
            s.soTimeout = 10_000
            val inp = DataInputStream(s.getInputStream()); val out = s.getOutputStream()
            out.write(byteArrayOf(5, 1, 0))
            assertArrayEquals(byteArrayOf(5, 0), ByteArray(2).also { inp.readFully(it) })
            val tp = target.localPort
            out.write(byteArrayOf(5, 1, 0, 1, 127, 0, 0, 1, (tp shr 8).toByte(), tp.toByte()))
            val reply = ByteArray(16).also { inp.readFully(it) }
            assertArrayEquals(byteArrayOf(5, 0, 0, 3, 9) + "localhost".toByteArray() + byteArrayOf((tp shr 8).toByte(), tp.toByte()), reply)
            val t0 = System.nanoTime()
            out.write("GET!".toByteArray())
            val got = ByteArray(payload.size).also { inp.readFully(it) }
            val ms = (System.nanoTime() - t0) / 1_000_000
            assertArrayEquals(payload, got)
            assertEquals(-1, inp.read()) // the target's close reaches the client
            // 32 KiB 按 16 KiB/s 约 2 秒（桶起始可能攒了少量令牌）；不限速时只需几毫秒
            assertTrue("took $ms ms", ms in 1200..8000)
        }
    }
}
