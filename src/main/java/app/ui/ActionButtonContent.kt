/*
 * Renders a labeled action button: each invoke forwards the captured title, subtitle, label,
 * color, icon, modifier and click handler to ComposeUtils.LabeledValue, with the stored default
 * bits.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.ComposeUtils

internal class ActionButtonContent(
    val title: String,
    val subtitle: String,
    val label: String,
    val color: Long,
    val icon: ImageVector,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val changedBits: Int,
    val defaultBits: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
    // The flags come from the bits captured at construction, not from the changed argument. Bit
    // 0x1 is set on them before they pass through updateChangedFlags.
    val flags = updateChangedFlags(changedBits or 0x1)
    ComposeUtils.LabeledValue(
        title, subtitle, label, color, icon, modifier, onClick,
        composer, flags, defaultBits,
    )
}
}
