// Minified kotlin.sequences name used by a Kotlin UI file.
@file:Suppress("ClassName")

package F1

/** SequencesKt */
object j_2 {
    /** toList() */
    @JvmStatic fun <T> e0(sequence: Sequence<T>): List<T> = sequence.toList()
}
