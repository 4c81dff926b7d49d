/*
 * Replays one IconTextButton call with the seven arguments captured at construction, including the
 * click handler, whenever it is called with a Composer. The Int it receives is ignored.
 */
package app.ui.glass

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.IconTextButton

/**
 * Invokes [IconTextButton] with its captured parameters.
 */
class TextComponentInvoker(
    val text: String,
    val textModifier: Modifier,
    val textStyle: ImageVector,
    val textColor: Long,
    val singleLine: Boolean,
    val softWrap: Boolean,
    val onClick: Function0<Unit>,
    val changedFlags: Int,
    val defaultFlags: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The captured mask gets bit 0 set before updateChangedFlags, so 0 becomes 1 and 6 becomes 7;
     * defaultFlags pass through as stored.
     */
    override fun invoke(composer: Composer, unused: Int) {
        val updated = updateChangedFlags(changedFlags or 1)
        IconTextButton(text, textModifier, textStyle, textColor, singleLine, softWrap, onClick, composer, updated, defaultFlags)
    }
}
