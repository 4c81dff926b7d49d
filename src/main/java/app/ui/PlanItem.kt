/*
 * Draws one plan card chosen by index from the plan-list state, placing the shared plan content
 * inside a GlassCard.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.dp
import app.ui.util.GlassCard
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

/** 套餐目录卡。 */
@Composable
internal fun LazyItemScope.PlanItem(
    plans: State<List<PanelApi.Plan>>,
    model: AppViewModel,
    index: Int,
) {
    // The index must be inside plans.value, or the lookup throws IndexOutOfBoundsException.
    // Reading the state here also recomposes the card when the list changes.
    val plan = plans.value[index]
    GlassCard(cornerRadius = 22.dp, padding = PaddingValues(16.dp)) {
        // PlanCardContent returns a composable lambda, which is invoked directly with the card's
        // scope as its receiver and the current composer.
        PlanCardContent(model, plan)(this, currentComposer, 0)
    }
}
