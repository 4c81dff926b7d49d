/*
 * Tests GeoData.ensure against a local server that serves geosite.dat and geoip.dat under
 * /api/client/geo/, first with geoip failing and then with both working. ensure must return false
 * and leave only the complete geosite file when one download fails, and ready must stay false
 * until both files are in GeoData.dir.
 */
package com.talvino.control.core.net

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeoDataTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val data = mapOf("geosite.dat" to ByteArray(50_000) { it.toByte() }, "geoip.dat" to ByteArray(20_000) { (it * 7).toByte() })
    /**
     * Volatile because the test thread writes it while the server thread reads it.
     */
    @Volatile private var geoipFails = true
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/client/geo/") { ex ->
            val body = data[ex.requestURI.path.substringAfterLast('/')]
            // Unknown names, and geoip while geoipFails is set, get a 500 with no body.
            if (body == null || (geoipFails && ex.requestURI.path.endsWith("geoip.dat"))) ex.sendResponseHeaders(500, -1)
            else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
            ex.close()
        }
        start()
    }

    @After fun tearDown() = server.stop(0)

    @Test fun ensureDownloadsBothFilesAtomicallyAndReadyFollows() = runBlocking {
        val panel = "http://127.0.0.1:${server.address.port}/"
        assertFalse(GeoData.ready(ctx))
        // geoip 下载失败：不算就绪，也不留半截或临时文件
        assertFalse(GeoData.ensure(ctx, panel))
        assertFalse(GeoData.ready(ctx))
        // Only geosite.dat is in the directory, so neither a temporary file nor a partial geoip
        // was left behind.
        assertEquals(listOf("geosite.dat"), GeoData.dir(ctx).list()!!.sorted())

        geoipFails = false
        // The second call must succeed now that geoip is served.
        assertTrue(GeoData.ensure(ctx, panel))
        assertTrue(GeoData.ready(ctx))
        data.forEach { (name, bytes) -> assertArrayEquals(name, bytes, File(GeoData.dir(ctx), name).readBytes()) }
        assertEquals(listOf("geoip.dat", "geosite.dat"), GeoData.dir(ctx).list()!!.sorted())
    }
}
