/*
 * Reads the version output for libxray.so through CoreRunner and stores its first line in
 * versionState.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.talvino.control.core.CoreRunner

class CoreVersionLoader(
    private val context: Context,
    private val versionState: MutableState<String>
) {
    fun load() {
        // This call is not suspending, so load runs it on the calling thread.
        val version = CoreRunner.version(context, "libxray.so")
        val versionTag = version.lineSequence().firstOrNull() ?: "\u672a\u77e5"
        versionState.value = versionTag
    }
}
