package app.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TickerCoroutine(
    private val timeState: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Publishes the current time once a second until the coroutine is cancelled
        while (true) {
            // Values are wall-clock milliseconds, so a change to the device clock makes the
            // published value jump.
            this.timeState.longValue = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
