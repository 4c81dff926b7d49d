/*
 * Buy-button click handler: invoking it calls buyPlan with the held plan's id.
 */
package app.ui

import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

/**
 * 购买按钮的点击动作：按套餐 id 下单。
 */
class BuyPlanAction(
    private val viewModel: AppViewModel,
    private val plan: PanelApi.Plan,
) : () -> Unit {
    override fun invoke() = viewModel.buyPlan(plan.id)
}
