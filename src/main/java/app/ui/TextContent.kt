/*
 * Stores the text, color and flag values of one HintText call. On replay it sets the lowest bit of
 * flags, passes it through updateChangedFlags, and ignores changedArg.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import app.ui.util.ComposeUtils

// Restarts HintText with the captured arguments when its scope recomposes.
class TextContent(
    private val flags: Int,
    private val changed: Int,
    private val color: Long,
    private val text: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedArg: Int) {
        val updated = updateChangedFlags(flags or 1)
        ComposeUtils.HintText(text, color, composer, updated, changed)
    }
}
