package com.talvino.control.testing

import android.app.Service
import android.content.Context
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** Starts the stand-ins of stubs/ for the tests: one panel per test JVM (its state lives on across tests). */
object StandIns {
    private const val KEY = "standins.panel"

    /** Base URL of the panel stand-in (https://127.0.0.2:port), started on first use. */
    fun panel(): String = synchronized(System::class.java) {
        System.getProperty(KEY)?.let { return it }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/PanelStub.java", "stubs/panel-data", "--port", "0")
            .redirectError(File("target/panel-stub.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val line = p.inputStream.bufferedReader().readLine() ?: error("panel stand-in did not start")
        line.removePrefix("PANEL ").trim().also { System.setProperty(KEY, it) }
    }

    /** The app's update URL setting, from which it derives the panel base. */
    fun updateUrl(): String = panel() + "/api/update"

    /** Puts the core stand-in (stubs/core/xray) in the app's nativeLibraryDir as libxray.so. */
    fun installCore(ctx: Context) {
        val dir = File("target/native").absoluteFile.apply { mkdirs() }
        val lib = File(dir, "libxray.so").toPath()
        if (!Files.isSymbolicLink(lib)) Files.createSymbolicLink(lib, File("stubs/core/xray").absoluteFile.toPath())
        ctx.applicationInfo.nativeLibraryDir = dir.path
    }

    fun freePort(): Int = ServerSocket(0).use { it.localPort }

    /** Store bound to this test's files dir and emptied (Store.init binds only once per process). */
    @Suppress("UNCHECKED_CAST")
    fun freshStore(ctx: Context) {
        Store.init(ctx)
        Store::class.java.getDeclaredField("file").apply { isAccessible = true }.set(Store, File(ctx.filesDir, "console.json"))
        for ((name, value) in listOf("_nodes" to emptyList<Any>(), "_settings" to AppSettings(), "_activeNodeId" to null, "_account" to Account()))
            (Store::class.java.getDeclaredField(name).apply { isAccessible = true }.get(Store) as MutableStateFlow<Any?>).value = value
    }

    /** Store as the next start of the app finds it: emptied in memory, then loaded from this test's file. */
    fun restartStore(ctx: Context) {
        freshStore(ctx)
        Store::class.java.getDeclaredMethod("load").apply { isAccessible = true }.invoke(Store)
    }

    private val services = HashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private var app: Context? = null

    /**
     * Runs the services that the app asked to start (Robolectric only records startService), each
     * as one instance that gets every later start command, as on a device; those it asked to stop
     * are destroyed first.
     */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices(ctx: Context) {
        if (app !== ctx.applicationContext) { services.clear(); app = ctx.applicationContext }
        val shadow = shadowOf(ctx.applicationContext as android.app.Application)
        while (true) services.remove((shadow.nextStoppedService ?: break).component!!.className)?.destroy()
        while (true) {
            val i = shadow.nextStartedService ?: return
            val name = i.component!!.className
            val c = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, i).create() }
            c.withIntent(i).startCommand(0, ++startId)
        }
    }
}
