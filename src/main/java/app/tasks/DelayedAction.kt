package app.tasks

import androidx.compose.runtime.MutableIntState

/** 无参动作：把 [target] 置为 1；两种 [kind] 行为相同。 */
internal class DelayedAction(private val kind: Int, private val target: MutableIntState) : Function0<Unit> {
    /**
     * Both branches set the value to 1, so kind never changes the result.
     */
    override fun invoke(): Unit = when (kind) {
        0 -> { target.intValue = 1; Unit }
        else -> { target.intValue = 1; Unit }
    }
}
