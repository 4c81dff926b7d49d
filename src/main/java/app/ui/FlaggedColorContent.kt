/*
 * Renders a selection indicator: each invoke passes the captured selected state and color to
 * ComposeUtils.SelectionIndicator, with adjusted changed flags.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import app.ui.util.ComposeUtils

internal class FlaggedColorContent(
    val selected: Boolean,
    val color: Long,
    val changedBits: Int,
    val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
    // Bit 0x1 is forced on in the stored changed bits before updateChangedFlags runs.
    val flags = updateChangedFlags(changedBits or 0x1)
    ComposeUtils.SelectionIndicator(
        selected, color, composer, flags,
        extraFlags,
    )
}
}
