// Minified androidx.compose.foundation.lazy names. g_2 is the LazyListScope that LazyColumn hands
// its content (a LazyListIntervalContent); `a.c(count, interval)` adds `count` items, i.e.
// items(count, key, contentType, itemContent). The extension is reached through `import r.a`.
@file:Suppress("ClassName", "UNCHECKED_CAST")

package r

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

typealias b_2 = LazyItemScope
typealias g_2 = LazyListScope

/** LazyListInterval(key, type, item) */
class e_2(val key: Any?, val type: Any?, val item: ComposableLambda)

/** LazyListIntervalContent.intervals */
class Intervals(private val scope: LazyListScope) {
    /** addInterval(count, interval) */
    fun c(count: Int, interval: e_2) = scope.items(
        count,
        interval.key as ((Int) -> Any)?,
        interval.type as? (Int) -> Any? ?: { null },
    ) { index -> interval.item(this, index, currentComposer, 0) }
}

val LazyListScope.a: Intervals get() = Intervals(this)
