// Minified kotlin.text names (StringsKt parts) used by Kotlin UI files; R8 reordered some arguments.
@file:Suppress("ClassName")

package G1

/** StringsKt (StringsKt__StringsKt / StringsJVMKt) */
object n_2 {
    /** isBlank() */
    @JvmStatic fun d0(s: CharSequence): Boolean = s.isBlank()
    /** s.repeat(n) */
    @JvmStatic fun f0(n: Int, s: CharSequence): String = s.repeat(n)
    /** s.contains(other) */
    @JvmStatic fun j0(s: CharSequence, other: CharSequence): Boolean = s.contains(other)
}

/** StringsKt (StringsKt___StringsKt) */
object f_2 {
    /** s.take(n) */
    @JvmStatic fun C0(n: Int, s: String): String = s.take(n)
    /** lineSequence() */
    @JvmStatic fun s0(s: CharSequence): Sequence<String> = s.lineSequence()
}
