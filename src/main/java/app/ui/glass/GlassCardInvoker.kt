/*
 * Replays one GlassCard call with the arguments captured at construction each time it is called
 * with a Composer, including the content lambda and the click handler. The Int it receives is
 * ignored, so only the captured changedFlags and defaultFlags shape the call.
 */
package app.ui.glass

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.util.GlassCard

/**
 * Invokes [GlassCard] with its captured parameters.
 */
class GlassCardInvoker(
    val modifier: Modifier,
    val alpha: Float,
    val shape: Color,
    val onClick: Function0<Unit>,
    val interactionSource: PaddingValues,
    val content: Function3<ColumnScope, Composer, Int, Unit>,
    val changedFlags: Int,
    val defaultFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        // Bit 0 is forced on in the captured mask before updateChangedFlags, so a stored 4 goes in
        // as 5; defaultFlags pass through as stored.
        val updated = updateChangedFlags(changedFlags or 1)
        GlassCard(modifier, alpha, shape, onClick, interactionSource, content, composer, updated, defaultFlags)
    }
}
