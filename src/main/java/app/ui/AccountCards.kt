package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import app.tasks.AccountScreenContent
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account

// The account page's list items (HomeContent) that another piece draws: the page header, the two
// status cards and the login, account and redeem cards.

/** The page title "用户中心" with the account's state (AccountScreenContent's last kind). */
@Composable
internal fun LazyItemScope.AccountOverviewCard(account: State<Account>) {
    AccountScreenContent(8, account)(this, currentComposer, 0)
}

/** The device-blocked card, whose 重新同步状态 syncs the account (StatusCardContent part 3). */
@Composable
internal fun LazyItemScope.DeviceBlockedCard(viewModel: AppViewModel) {
    StatusCardContent(viewModel, 3)(this, currentComposer, 0)
}

/** No plans on sale, with 刷新套餐 (StatusCardContent part 1). */
@Composable
internal fun LazyItemScope.PlaceholderPlanCard(viewModel: AppViewModel) {
    StatusCardContent(viewModel, 1)(this, currentComposer, 0)
}

/** The login card, disabled while [busy] (SettingsSection 3). */
@Composable
internal fun LazyItemScope.LoginNotice(busy: State<Boolean>, viewModel: AppViewModel) {
    SettingsSection(busy, viewModel, 3)(this, currentComposer, 0)
}

/** The account card: who is logged in, balance, traffic, limits, 同步节点 and 退出 (SettingsSection 5). */
@Composable
internal fun LazyItemScope.HintBox(account: State<Account>, viewModel: AppViewModel) {
    SettingsSection(account, viewModel, 5)(this, currentComposer, 0)
}

/** The redeem-code card with 立即兑换, disabled while [busy] (SettingsSection's last index). */
@Composable
internal fun LazyItemScope.DeviceStatusCard(busy: State<Boolean>, viewModel: AppViewModel) {
    SettingsSection(busy, viewModel, 7)(this, currentComposer, 0)
}
