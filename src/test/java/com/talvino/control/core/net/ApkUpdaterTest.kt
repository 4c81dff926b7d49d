/*
 * Tests ApkUpdater's resumable download against a slow local HTTP server: a pause mid-download, a
 * resume by Range request, SHA-256 checking, and how syncWithDisk and discard keep the progress
 * state in line with the files on disk. The server records every Range header in ranges, so the
 * test can check that the resume asked for exactly the bytes already saved. setUp and tearDown
 * discard any APK, and tearDown also stops the server.
 */
package com.talvino.control.core.net

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.talvino.control.core.net.ApkUpdater.Phase
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApkUpdaterTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A 256 KiB body from a fixed formula, so each run serves the same bytes and hash.
     */
    private val apk = ByteArray(256 * 1024) { (it * 31 + 7).toByte() }
    /**
     * The hash as lowercase hex; the first download is given it uppercased, the resumed one as is.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    private val ranges = Collections.synchronizedList(ArrayList<String>())
    // 慢速服务端（约 1.5 秒发完），支持 Range 续传
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/app.apk") { ex ->
            val range = ex.requestHeaders.getFirst("Range")
            ranges += range ?: "-"
            // "bytes=N-" gives N as the start; no Range header starts at 0.
            val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-${apk.size - 1}/${apk.size}")
            // A resume gets 206 with Content-Range, a full request 200; the length is always the
            // remaining bytes.
            ex.sendResponseHeaders(if (range != null) 206 else 200, (apk.size - from).toLong())
            // Write errors are swallowed, as the client stops reading once it pauses.
            runCatching {
                ex.responseBody.use { out ->
                    for (off in from until apk.size step 8192) { out.write(apk, off, minOf(8192, apk.size - off)); out.flush(); Thread.sleep(45) }
                }
            }
            ex.close()
        }
        // A cached pool lets the resume request be served while the paused request's handler is
        // still sleeping.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/app.apk"

    @Before fun setUp() = ApkUpdater.discard(ctx)
    @After fun tearDown() { ApkUpdater.discard(ctx); server.stop(0) }

    @Test fun downloadPauseResumeVerifyAndSyncWithDisk() = runBlocking {
        val first = async(Dispatchers.IO) { ApkUpdater.download(ctx, url, "3.1.0", apk.size.toLong(), sha.uppercase()) }
        // Waiting for 64 KiB puts the pause near 25 % of 256 KiB, inside the 1..99 percent range
        // checked next.
        while (ApkUpdater.progress.value.downloaded < 64 * 1024) delay(20)
        val p = ApkUpdater.progress.value
        assertTrue(p.running && p.phase == Phase.DOWNLOADING && p.percent in 1..99 && p.bytesPerSec > 0 && p.total == apk.size.toLong())
        ApkUpdater.pause()
        // A paused download returns null rather than a file.
        assertNull(first.await())
        val paused = ApkUpdater.progress.value
        assertEquals(Phase.PAUSED, paused.phase)
        assertTrue(paused.pausable && paused.downloaded in 1 until apk.size.toLong())
        // 重新检查更新后仍是暂停态，字节数来自磁盘上的部分文件
        ApkUpdater.syncWithDisk(ctx, "3.1.0")
        assertEquals(Phase.PAUSED, ApkUpdater.progress.value.phase)
        assertEquals(paused.downloaded, ApkUpdater.progress.value.downloaded)
        assertNull(ApkUpdater.readyApk(ctx, "3.1.0"))

        val file = ApkUpdater.download(ctx, url, "3.1.0", apk.size.toLong(), sha)
        // The first request had no Range header and the second started exactly at the paused byte
        // count.
        assertEquals(listOf("-", "bytes=${paused.downloaded}-"), ranges.toList())
        assertNotNull(file)
        assertArrayEquals(apk, file!!.readBytes())
        // Once verified, readyApk returns the same file for that version.
        assertEquals(file, ApkUpdater.readyApk(ctx, "3.1.0"))
        assertEquals(Phase.READY, ApkUpdater.progress.value.phase)
        assertEquals(100, ApkUpdater.progress.value.percent)

        ApkUpdater.syncWithDisk(ctx, "3.1.0")
        assertEquals(Phase.READY, ApkUpdater.progress.value.phase)
        // 有了更新的版本：旧版本的包被删掉
        ApkUpdater.syncWithDisk(ctx, "3.2.0")
        assertEquals(ApkUpdater.Progress(), ApkUpdater.progress.value)
        assertTrue(!file.exists() && ApkUpdater.readyApk(ctx, "3.1.0") == null)
    }

    @Test fun shaMismatchEndsInErrorWithoutReadyApk() = runBlocking {
        // Sixty-four zeros cannot match the body's hash, so the download must return null.
        assertNull(ApkUpdater.download(ctx, url, "3.1.0", apk.size.toLong(), "0".repeat(64)))
        val p = ApkUpdater.progress.value
        assertEquals(Phase.ERROR, p.phase)
        assertTrue(p.message.isNotEmpty() && !p.running && !p.pausable)
        assertNull(ApkUpdater.readyApk(ctx, "3.1.0"))
        ApkUpdater.discard(ctx)
        assertEquals(ApkUpdater.Progress(), ApkUpdater.progress.value)
    }
}
