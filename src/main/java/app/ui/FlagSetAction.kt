/*
 * A no-argument action that writes a value fixed by mode into a shared state: an empty set, true,
 * false or null, with unlisted modes writing false.
 */
package app.ui

import androidx.compose.runtime.MutableState

class FlagSetAction(private val state: MutableState<Any?>, private val mode: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            0 -> state.value = emptySet<String>()
            1, 8 -> state.value = true
            2, 3 -> state.value = false
            // Modes 4 to 6 go through setFlag, which needs the state cast to a Boolean holder.
            4, 5 -> setFlag(state as MutableState<Boolean>, true)
            6 -> setFlag(state as MutableState<Boolean>, false)
            7 -> state.value = null
            else -> state.value = false
        }
    }
}
