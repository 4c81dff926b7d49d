package com.talvino.control.core.net

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 应用内更新包下载：断点续传（Range）、暂停、SHA-256 校验。
 * 文件在 filesDir/update：下载中为 update-<版本>.apk.part，校验通过后改名为 update-<版本>.apk。
 */
object ApkUpdater {
    enum class Phase { IDLE, CONNECTING, DOWNLOADING, VERIFYING, READY, PAUSED, ERROR }

    data class Progress(
        val running: Boolean = false,       // 连接、下载或校验进行中
        val phase: Phase = Phase.IDLE,
        val percent: Int = 0,
        val downloaded: Long = 0,
        val total: Long = 0,                // 0 = 未知
        val bytesPerSec: Long = 0,
        val pausable: Boolean = false,      // 有可续传的部分文件（或正在下载）
        val message: String = "",           // ERROR 时的原因
    )

    private val _progress = MutableStateFlow(Progress())
    val progress: StateFlow<Progress> = _progress.asStateFlow()

    @Volatile private var pauseRequested = false
    @Volatile private var active: HttpURLConnection? = null
    @Volatile private var gen = 0                 // discard 后旧下载的状态不再发布
    @Volatile private var version = ""            // 当前进度所属版本

    private fun dir(ctx: Context) = File(ctx.filesDir, "update")
    private fun base(v: String) = "update-" + v.replace(Regex("[^A-Za-z0-9._-]"), "_")
    private fun apkFile(ctx: Context, v: String) = File(dir(ctx), base(v) + ".apk")
    private fun partFile(ctx: Context, v: String) = File(dir(ctx), base(v) + ".apk.part")
    private fun pct(done: Long, total: Long) = if (total > 0) (done * 100 / total).toInt().coerceIn(0, 100) else 0

    /** 该版本已下载并校验通过的安装包，没有则 null。 */
    fun readyApk(ctx: Context, versionName: String): File? =
        if (versionName.isBlank()) null else apkFile(ctx, versionName).takeIf { it.length() > 0 }

    /** 检查更新后按磁盘状态恢复进度：已就绪 → READY，有部分文件 → PAUSED，否则 IDLE；删掉其它版本的文件。 */
    fun syncWithDisk(app: Context, versionName: String) {
        // 版本未知（检查失败）时不动磁盘；下载进行中也不打断
        if (versionName.isBlank() || _progress.value.running) return
        val keep = setOf(apkFile(app, versionName).name, partFile(app, versionName).name)
        dir(app).listFiles()?.forEach { if (it.name !in keep) it.delete() }
        val total = if (version == versionName) _progress.value.total else 0L
        version = versionName
        val apk = readyApk(app, versionName)
        val part = partFile(app, versionName).length()
        _progress.value = when {
            apk != null -> Progress(phase = Phase.READY, percent = 100, downloaded = apk.length(), total = apk.length())
            part > 0 -> Progress(phase = Phase.PAUSED, percent = pct(part, total), downloaded = part, total = total, pausable = true)
            else -> Progress()
        }
    }

    /**
     * 下载 [versionName] 的安装包；已有部分文件时用 Range 续传（服务端不回 206 则从头下）。
     * 成功返回校验过的 APK；暂停、失败或已有下载在跑时返回 null。
     */
    suspend fun download(ctx: Context, url: String, versionName: String, size: Long, sha256: String): File? =
        withContext(Dispatchers.IO) {
            readyApk(ctx, versionName)?.let {
                _progress.value = Progress(phase = Phase.READY, percent = 100, downloaded = it.length(), total = it.length())
                return@withContext it
            }
            val my: Int
            synchronized(this@ApkUpdater) {
                if (_progress.value.running) return@withContext null
                my = ++gen
                pauseRequested = false
                version = versionName
                _progress.value = _progress.value.copy(running = true, phase = Phase.CONNECTING, bytesPerSec = 0, message = "")
            }
            fun publish(p: Progress) { if (gen == my) _progress.value = p }
            dir(ctx).mkdirs()
            val part = partFile(ctx, versionName)
            var total = size
            try {
                var done = part.length()
                val conn = URL(url).openConnection() as HttpURLConnection
                active = conn
                PanelTls.apply(conn)
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                conn.setRequestProperty("User-Agent", "Liuli/3.0.32 Android")
                if (done > 0) conn.setRequestProperty("Range", "bytes=$done-")
                try {
                    val code = conn.responseCode
                    if (code == 206) {
                        // Content-Range: bytes 100-999/1000
                        val all = conn.getHeaderField("Content-Range")?.substringAfter('/')?.trim()?.toLongOrNull()
                        total = all ?: (done + conn.contentLengthLong).takeIf { conn.contentLengthLong > 0 } ?: total
                    } else if (code in 200..299) {
                        done = 0   // 服务端不支持续传：从头下载
                        if (conn.contentLengthLong > 0) total = conn.contentLengthLong
                    } else {
                        if (code == 416) part.delete()   // 部分文件与服务端不符，下次从头下
                        throw IOException("HTTP $code")
                    }
                    var mark = System.currentTimeMillis(); var markDone = done; var speed = 0L
                    publish(Progress(true, Phase.DOWNLOADING, pct(done, total), done, total, 0, true))
                    FileOutputStream(part, done > 0).use { out ->
                        conn.inputStream.use { inp ->
                            val buf = ByteArray(16 * 1024)
                            while (true) {
                                if (pauseRequested || gen != my) throw IOException("paused")
                                ensureActive()
                                val n = inp.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                val now = System.currentTimeMillis()
                                if (now - mark >= 250) {
                                    speed = (done - markDone) * 1000 / (now - mark)
                                    mark = now; markDone = done
                                    publish(Progress(true, Phase.DOWNLOADING, pct(done, total), done, total, speed, true))
                                }
                            }
                        }
                    }
                    if (total > 0 && done < total) throw IOException("下载不完整（$done/$total）")
                } finally {
                    active = null
                    conn.disconnect()
                }
            } catch (e: Throwable) {
                val kept = part.length()
                if (pauseRequested || e is CancellationException) {
                    publish(Progress(false, Phase.PAUSED, pct(kept, total), kept, total, 0, kept > 0))
                    if (e is CancellationException) throw e
                } else {
                    publish(Progress(false, Phase.ERROR, pct(kept, total), kept, total, 0, kept > 0,
                        "下载失败：" + (e.message ?: e.javaClass.simpleName)))
                }
                return@withContext null
            }
            val len = part.length()
            publish(Progress(true, Phase.VERIFYING, 100, len, total, 0, false))
            val actual = runCatching { sha256Of(part) }.getOrDefault("")
            val want = sha256.trim().lowercase()
            // 有 sha256 时以它为准，没有时至少核对大小
            if (gen != my) return@withContext null
            if (if (want.isNotEmpty()) actual != want else size > 0 && len != size) {
                part.delete()
                publish(Progress(false, Phase.ERROR, message = "校验失败：安装包与发布信息不符"))
                return@withContext null
            }
            val apk = apkFile(ctx, versionName)
            if (!part.renameTo(apk)) {
                publish(Progress(false, Phase.ERROR, message = "保存安装包失败"))
                return@withContext null
            }
            publish(Progress(false, Phase.READY, 100, len, len, 0, false))
            apk
        }

    /** 暂停正在进行的下载，保留部分文件（状态变为 PAUSED）。 */
    fun pause() {
        if (!_progress.value.running || _progress.value.phase == Phase.VERIFYING) return
        pauseRequested = true
        // 断开连接让阻塞中的 read 立即返回；断开可能涉及网络 I/O，不放在调用线程
        active?.let { c -> thread(isDaemon = true) { runCatching { c.disconnect() } } }
    }

    /** 停止下载并删除所有更新文件，回到 IDLE。 */
    fun discard(ctx: Context) {
        synchronized(this) {
            gen++
            pause()
            dir(ctx).listFiles()?.forEach { it.delete() }
            _progress.value = Progress()
        }
    }

    private fun sha256Of(f: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { inp ->
            val buf = ByteArray(64 * 1024)
            while (true) { val n = inp.read(buf); if (n < 0) break; md.update(buf, 0, n) }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
