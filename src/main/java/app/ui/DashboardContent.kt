package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.ProxyNode

/** 主控制台列表内容 */
class DashboardContent(
    private val connection: MutableState<*>,
    private val account: MutableState<Account>,
    private val settings: MutableState<AppSettings>,
    private val proxyNode: ProxyNode,
    private val onProxyAction: () -> Unit,
    private val stats: MutableState<*>,
    private val logs: MutableState<*>,
    private val outIp: MutableState<*>,
    private val plans: MutableState<*>,
    private val customNodes: MutableState<*>,
    private val selectedNodeId: D.l0,
    private val onDeviceAction: () -> Unit,
    private val invite: MutableState<*>,
    private val devices: MutableState<*>,
    private val subscription: MutableState<*>,
    private val panel: MutableState<PanelState>,
    private val viewModel: AppViewModel,
    private val pendingPlan: MutableState<*>,
    private val payChannels: MutableState<*>,
    private val feedback: MutableState<*>,
    private val alert: MutableState<*>,
    private val context: Context,
) : (LazyListScope) -> Unit {
    /**
     * Items are emitted in a fixed order: header, at most one warning, proxy status, devices, the
     * optional panel, then the feedback link.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            HeaderSection(connection)
        }
        val acc = account.value
        // The billing warning takes precedence. A metered account with a balance of zero or less
        // never also gets the quota warning.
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
        // The panel item exists only while visible is true when the list content is built.
        if (panel.value.visible) {
            scope.item { PanelSection(pendingPlan, panel, viewModel) }
        }
        scope.item {
            FeedbackLink(payChannels, feedback, alert, context, viewModel)
        }
    }
}
