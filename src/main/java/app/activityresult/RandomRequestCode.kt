package app.activityresult

import kotlin.random.Random

// Random request code at or above 0x00010000
object RandomRequestCode : Function0<Int> {
    override fun invoke(): Int {
        // Yields 0x00010000..0x7FFFFFFF; the sum never overflows Int.
        return Random.nextInt(0x7FFF0000) + 0x00010000
    }
}
