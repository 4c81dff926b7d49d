/*
 * Replays one UsageBar call with the arguments captured at construction whenever it is called as a
 * (Composer, Int) function. The Int it receives is ignored, and the captured changed mask gets bit
 * 0 set before it goes through updateChangedFlags.
 */
package app.ui.glass

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.util.UsageBar

/**
 * Invokes [UsageBar] with its captured parameters.
 */
class ComponentInvoker(
    val kind: Int,
    val color: Long,
    val modifier: Modifier,
    val changedFlags: Int,
    val defaultFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        val updated = updateChangedFlags(changedFlags or 1)
        UsageBar(kind, color, modifier, composer, updated, defaultFlags)
    }
}
