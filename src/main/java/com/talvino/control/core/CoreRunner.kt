package com.talvino.control.core

import android.content.Context
import android.util.Log

import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * 直接调用 APK nativeLibraryDir 中的原生 binary。
 */
object CoreRunner {
    private const val TAG = "GlassCore"

    data class ExecResult(val code: Int, val out: String)

    fun binPath(ctx: Context, name: String): File =
        File(ctx.applicationInfo.nativeLibraryDir, name)

    /** 执行核心并返回合并的 stdout+stderr。timeoutSec 防卡死。 */
    fun exec(ctx: Context, name: String, args: List<String>, timeoutSec: Long = 15): ExecResult {
        return try {
            val pb = ProcessBuilder(listOf(binPath(ctx, name).absolutePath) + args)
            // Merging stderr into stdout means one reader drains both pipes.
            pb.redirectErrorStream(true)
            val p = pb.start()
            // The output is read to the end while waiting, so a chatty process can't stall on a
            // full pipe and a stuck one still meets the timeout.
            val out = CompletableFuture.supplyAsync { p.inputStream.bufferedReader().readText() }
            val finished = p.waitFor(timeoutSec, TimeUnit.SECONDS)
            // On timeout the code is -1 and the output is whatever was read.
            if (!finished) { p.destroy(); ExecResult(-1, out.get() + "\n<timeout>") }
            else ExecResult(p.exitValue(), out.get())
        } catch (t: Throwable) {
            Log.e(TAG, "exec $name failed", t)
            ExecResult(-1, "EXEC FAIL: ${t.javaClass.simpleName}: ${t.message}")
        }
    }

    fun version(ctx: Context, name: String): String {
        val r = exec(ctx, name, listOf("-version"), timeoutSec = 20)
        // Empty output is replaced by the exit code, e.g. "exit=-1".
        return r.out.trim().ifEmpty { "exit=" + r.code }
    }

    fun exists(ctx: Context, name: String): Boolean {
        val f = binPath(ctx, name)
        return f.exists() && f.canExecute()
    }
}
