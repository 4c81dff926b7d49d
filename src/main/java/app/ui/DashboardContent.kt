/*
 * Fills a lazy list with the dashboard items in a fixed order: header, at most one account
 * warning, proxy status, devices, an optional update panel and the feedback link. Each state is
 * read whenever invoke runs, so the warning and panel items appear or disappear as those states
 * change and the list content is built again. Most constructor values are passed straight through
 * to the section composables, and this class adds no logic of its own beyond choosing which items
 * to add.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.tasks.UpdateInfo
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.ApkUpdater
import androidx.compose.runtime.MutableLongState

/** 主控制台列表内容 */
class DashboardContent(
    private val connection: State<TunnelState>,
    private val account: State<Account>,
    private val settings: State<AppSettings>,
    private val proxyNode: ProxyNode?,
    private val onProxyAction: () -> Unit,
    private val stats: State<String>,
    private val logs: State<String>,
    private val outIp: State<Long>,
    private val plans: State<Long>,
    private val customNodes: State<Long>,
    private val selectedNodeId: MutableLongState,
    private val onDeviceAction: () -> Unit,
    private val invite: State<Long>,
    private val devices: State<Long>,
    private val subscription: State<List<ProxyNode>>,
    private val panel: State<UpdateInfo>,
    private val viewModel: AppViewModel,
    private val pendingPlan: State<ApkUpdater.Progress>,
    private val payChannels: State<List<String>>,
    private val feedback: State<String?>,
    private val alert: MutableState<*>,
    private val context: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            HeaderSection(connection)
        }
        // The account is read once, so both warning checks test the same snapshot.
        val acc = account.value
        // The billing warning wins over the quota warning: a metered account with balanceCents of
        // 0 shows only the billing warning, even when its quota is also exceeded. The quota check
        // needs limitBytes above 0, so a limit of 0 never warns. Otherwise it shows when the
        // account is blocked or usedPct reaches the threshold, e.g. usedPct 85 against
        // quotaWarnPct 80.
        if (acc.loggedIn && acc.billingMode == "metered" && acc.balanceCents <= 0) {
            scope.item { BillingWarning(account) }
        } else if (acc.loggedIn && acc.limitBytes > 0 && (acc.blocked || acc.usedPct >= settings.value.quotaWarnPct)) {
            scope.item { QuotaWarning(account) }
        }
        scope.item {
            ProxyStatusSection(
                connection, proxyNode, onProxyAction, account, stats, logs, outIp, plans, customNodes, selectedNodeId,
            )
        }
        scope.item { DeviceSection(onDeviceAction, invite, devices, subscription) }
        // The panel item is added only while an update is reported available.
        if (panel.value.isUpdateAvailable) {
            scope.item { PanelSection(pendingPlan, panel, viewModel) }
        }
        scope.item {
            FeedbackLink(payChannels, feedback, alert, context, viewModel)
        }
    }
}
