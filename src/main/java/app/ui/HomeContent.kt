/*
 * Emits the home screen's lazy list rows from State holders passed in by the screen. The class is
 * itself the content function a LazyColumn accepts, so `invoke` runs inside the list's scope and
 * reads the states' `.value` there. After the account card and an optional blocked-device card, it
 * takes one of two paths. Signed-out users get a login notice and guest node section. Signed-in
 * users get hints, device status, invites, subscription details, devices, a plan header, plans and
 * a node section.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.net.PanelApi

class HomeContent(
    private val account: State<Account>,
    private val deviceBlocked: State<Boolean>,
    private val viewModel: AppViewModel,
    private val busy: State<Boolean>,
    private val onOpenProxies: () -> Unit,
    private val invite: State<PanelApi.InviteInfo?>,
    private val clipboard: ClipboardManager,
    private val subInfo: State<PanelApi.SubInfo?>,
    private val devices: State<List<PanelApi.ClientDevice>>,
    private val plans: State<List<PanelApi.Plan>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { AccountOverviewCard(account = account) }

        // Emitted for both signed-in and signed-out users, placed before the login split.
        if (deviceBlocked.value) {
            lazyColumn.item { DeviceBlockedCard(viewModel = viewModel) }
        }

        if (!account.value.loggedIn) {
            lazyColumn.item { LoginNotice(busy = busy, viewModel = viewModel) }
            lazyColumn.item { GuestNodeSection(onImport = onOpenProxies) }
            // Ends the guest path early, so none of the signed-in rows below are added.
            return
        }

        lazyColumn.item { HintBox(account = account, viewModel = viewModel) }
        lazyColumn.item { DeviceStatusCard(busy = busy, viewModel = viewModel) }
        lazyColumn.item {
            InviteFriendsItem(
                invite = invite,
                busy = busy,
                viewModel = viewModel,
                clipboard = clipboard,
            )
        }
        lazyColumn.subscriptionDetailsItem(
                subInfo = subInfo,
                clipboard = clipboard,
                viewModel = viewModel,
            )
        lazyColumn.item { DevicesScreenContent(devices = devices, account = account, viewModel = viewModel) }
        lazyColumn.item(content = PageSections.packageHeaderItem)

        // With no plans, a single placeholder card takes the place of the plan rows.
        if (plans.value.isEmpty()) {
            lazyColumn.item { PlaceholderPlanCard(viewModel = viewModel) }
        } else {
            // The row count is fixed from the current list size, but each row gets the whole State
            // plus its index, so PlanItem reads the plan itself. For example, 3 plans give rows
            // with index 0, 1 and 2.
            lazyColumn.items(plans.value.size) { index ->
                PlanItem(
                    plans = plans,
                    index = index,
                    model = viewModel,
                )
            }
        }

        lazyColumn.item { NodeSection(onImport = onOpenProxies) }
    }
}
