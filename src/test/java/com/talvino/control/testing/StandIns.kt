package com.talvino.control.testing

import java.io.File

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
}
