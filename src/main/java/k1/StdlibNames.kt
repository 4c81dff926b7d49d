// Minified kotlin stdlib name used by a Kotlin UI file (ProxyDetailContent); the Java files point
// at kotlin.Unit in place (gaps/minified.md §1).
@file:Suppress("ClassName")

package k1

/** kotlin.Unit */
object k_2 {
    @JvmField val a: Unit = Unit
}
