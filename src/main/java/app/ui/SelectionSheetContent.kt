/*
 * Stores every argument of one NumberSettingField call so that Compose can replay that exact call
 * with a new composer.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.util.NumberField as NumberSettingField

// Restarts NumberSettingField with the captured arguments when its scope recomposes.
class SelectionSheetContent(
    private val sheetIndex: Int,
    private val sheetState: (Int) -> Unit,
    private val title: String,
    private val count: Int,
    private val maxItems: Int,
    private val modifier: Modifier,
    private val changedBits: Int,
    private val flags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composerArg: Composer, changedArg: Int) {
        // Sets the lowest bit of the captured changedBits before passing them through
        // updateChangedFlags. The changedArg given at invoke time is not used.
        val updated = updateChangedFlags(changedBits or 1)
        NumberSettingField(sheetIndex, sheetState, title, count, maxItems, modifier, composerArg, updated, flags)
    }
}
