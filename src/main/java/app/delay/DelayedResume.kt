package app.delay

import kotlinx.coroutines.delay

class DelayedResume(private val delayMillis: Long, private val owner: DelayOwner) {
    // Waits the full delay in two steps, then fails the owner's pending continuation with a timeout.
    suspend fun run() {
        // Splits the wait into two delays that add up to delayMillis.
        delay(delayMillis - 1)
        delay(1)
        // Resumes only if the owner still holds a continuation; null means nothing is pending.
        owner.continuation?.resumeWith(Result.failure(DelayTimeout(delayMillis)))
    }
}
