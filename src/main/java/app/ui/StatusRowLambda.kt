/*
 * Holds StatusRow's arguments and changed bits so the row can be drawn again later by calling this
 * object with a composer.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.updateChangedFlags
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 重组时用同样的参数重新调用 [ProxyComposables.StatusRow]。
 */
class StatusRowLambda(
    private val title: String,
    private val subtitle: String,
    private val icon: ImageVector,
    private val tint: Color,
    private val changedParam: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The stored bits get their lowest bit set before updateChangedFlags, and the caller's fl is
     * ignored.
     */
    override fun invoke(c: Composer, fl: Int) {
        ProxyComposables.StatusRow(title, subtitle, icon, tint, c, updateChangedFlags(changedParam or 1))
    }
}
