// Minified kotlin.jvm.functions names used by Kotlin UI files; the Java files point at the real
// types in place (gaps/minified.md §1).
@file:Suppress("ClassName")

package y1

/** Function1 */
typealias c_2 = Function1<Any?, Any?>

/** Function3, whose invoke the R8 build renamed `d` (the UI classes override d and call it). */
interface f_2 : Function3<Any?, Any?, Any?, Any?> {
    fun d(p1: Any?, p2: Any?, p3: Any?): Any?
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = d(p1, p2, p3)
}
