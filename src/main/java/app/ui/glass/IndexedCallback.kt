package app.ui.glass

/**
 * Index-carrying callback variants (no parameters). `GlassTabList` uses one
 * to wire each tab to `onSelect(index)`; the other captures an [ItemHolder]
 * and resolves an item by index.
 */
class IndexedCallback(
    val index: Int,
    val caseIndex: Int,
    val captured: Any?
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            // Calls onSelect with this index and returns Unit.
            0 -> {
                // select this tab index
                @Suppress("UNCHECKED_CAST")
                val onSelect = captured as Function1<Int, Unit>
                onSelect(index)
                return Unit
            }
            else -> {
                // Index 0 is the only case.
                throw IllegalArgumentException("caseIndex $caseIndex")
            }
        }
    }
}
