package app.tasks

import D.h
import D.k0_2

/** 无参动作：调用 [target] 的 h(1)；两种 [kind] 行为相同。 */
internal class DelayedAction(private val kind: Int, private val target: k0_2) : Function0<Unit> {
    /**
     * Both branches call h(1), so kind never changes the result.
     */
    override fun invoke(): Unit = when (kind) {
        0 -> { target.h(1); Unit }
        else -> { target.h(1); Unit }
    }
}
