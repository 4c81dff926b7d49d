/*
 * Writes the bypass status into an int state. When bypassCn is off it stores -1; otherwise it runs
 * ScanDomesticAppsCoroutine on the IO dispatcher and stores the Int it returns.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.talvino.control.core.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BypassStatusLoader(
    private val settings: State<AppSettings>,
    private val context: Context,
    private val resultHandler: MutableIntState
) {
    suspend fun load() {
        val bypassCn = settings.value.bypassCn
        var currentCallback = resultHandler
        // -1 marks the bypass as disabled.
        val intValue: Int = if (!bypassCn) {
            -1
        } else {
            // The scan runs off the caller's thread; the result is written only after withContext
            // returns.
            withContext(Dispatchers.IO) {
                (ScanDomesticAppsCoroutine(context, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Int)(this)
            }
        }
        currentCallback.intValue = intValue
    }
}
