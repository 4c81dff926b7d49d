/*
 * Keeps a time state ticking: run loops forever, writing the current wall-clock milliseconds about
 * once per second until its coroutine is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class TimeUpdater(private val timeState: MutableState<Long>) {
    suspend fun run() {
        while (true) {
            timeState.value = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
