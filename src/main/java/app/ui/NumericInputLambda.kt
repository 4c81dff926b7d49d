/*
 * A text-change handler that keeps the first six digits of the input, stores them, and reports the
 * number only when it lies within min..max; for example "12a34" is stored as "1234".
 */
package app.ui

import androidx.compose.runtime.MutableState

class NumericInputLambda(private val state: MutableState<String>, private val min: Int, private val max: Int, private val callback: (Int) -> Unit) : (String) -> Unit {
    override fun invoke(raw: String) {
        val digits = raw.filter { it.isDigit() }.take(6)
        state.value = digits
        digits.toIntOrNull()?.let { if (it in min..max) callback(it) }
    }
}
