/*
 * A focus-change callback that parses a field's text when it loses focus, falling back when the
 * text isn't a number, clamps it into min..max, writes it back and reports the result.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class ClampLambda(private val fallback: Int, private val min: Int, private val max: Int, private val onClamp: (Int) -> Unit, private val wasValid: MutableState<Boolean>, private val text: MutableState<String>) : (FocusState) -> Unit {
    override fun invoke(st: FocusState) {
        val was = wasValid.value
        // Storing the new focus before the check means clamping runs only on a transition from
        // focused to unfocused.
        wasValid.value = st.isFocused
        // On focus loss, clamp the typed number into range and report it
        if (was && !st.isFocused) {
            val typed = text.value.toIntOrNull() ?: fallback
            val clamped = typed.coerceIn(min, max)
            text.value = clamped.toString()
            onClamp(clamped)
        }
    }
}
