/*
 * Builds a suspend block that, only while the current account reports loggedIn, asks the view
 * model to refresh plans, then devices, then invite and subscription data.
 */
package app.ui

import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import kotlinx.coroutines.CoroutineScope

/** 已登录时刷新套餐、设备与邀请/订阅信息 */
fun accountRefreshAction(viewModel: AppViewModel, accountState: State<Account>): suspend CoroutineScope.() -> Unit = {
    if (accountState.value.loggedIn) {
        viewModel.refreshPlans()
        viewModel.refreshDevices()
        viewModel.refreshInviteAndSub()
    }
}
