package com.talvino.control.core.net

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分流规则数据 geosite.dat / geoip.dat（XrayConfig 里的 geosite:/geoip: 规则要读）。
 * 存在 filesDir/geo，隧道服务把内核的资源目录指向 [dir]；从面板 /api/client/geo/ 下载。
 */
object GeoData {
    private val FILES = listOf("geosite.dat", "geoip.dat")

    fun dir(ctx: Context): File = File(ctx.filesDir, "geo")

    /** 两个文件都在且非空。 */
    fun ready(ctx: Context): Boolean = FILES.all { File(dir(ctx), it).length() > 0 }

    /** 缺哪个下哪个（在 IO 线程）；全部就绪返回 true。 */
    suspend fun ensure(ctx: Context, panelBase: String): Boolean = withContext(Dispatchers.IO) { fetchMissing(ctx, panelBase) }

    @Synchronized
    private fun fetchMissing(ctx: Context, panelBase: String): Boolean {
        val d = dir(ctx).apply { mkdirs() }
        val base = panelBase.trimEnd('/')
        for (name in FILES) {
            val f = File(d, name)
            if (f.length() > 0) continue
            if (!fetch("$base/api/client/geo/$name", f)) return false
        }
        return ready(ctx)
    }

    /** 先写临时文件，完整收到后再改名，避免内核读到半截文件。 */
    private fun fetch(url: String, dest: File): Boolean {
        val tmp = File(dest.parentFile, dest.name + ".tmp")
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            PanelTls.apply(conn)
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
            try {
                if (conn.responseCode !in 200..299) return false
                val expected = conn.contentLengthLong
                conn.inputStream.use { inp -> tmp.outputStream().use { inp.copyTo(it) } }
                if (tmp.length() == 0L || (expected >= 0 && tmp.length() != expected)) return false
            } finally { conn.disconnect() }
            tmp.renameTo(dest)
        } catch (e: Throwable) {
            false
        } finally {
            tmp.delete()
        }
    }
}
