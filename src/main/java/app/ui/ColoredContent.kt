package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import app.ui.util.ComposeUtils

// Restarts Divider with the captured arguments when its scope recomposes.
class ColoredContent(
    private val color: Long,
    private val flags: Int,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedArg: Int) {
        // Bit 0 forces recomposition of Divider. The second captured value is passed through
        // unchanged.
        val updated = updateChangedFlags(flags or 1)
        ComposeUtils.Divider(color, composer, updated, changed)
    }
}
