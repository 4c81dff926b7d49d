package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Egress
import com.talvino.control.core.net.PanelApi

// The sections of NodeListContent under the names it calls them by: each is the item of the proxy
// page's list (proxyListItems) that stands at the same place, taking the same values in the same order.

/** The egress card ([ProxyStatusCard]); [variant] 1 is the only one the list uses. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun CurrentNodeSection(
    node: ProxyNode?, directMode: Boolean, formatTimestamp: Function1<*, *>,
    egress: State<*>, egressSuspicious: State<*>, nodeEgress: State<*>, proxyIpText: State<*>,
    proxyIpCheckTs: State<*>, proxyChecking: State<*>, viewModel: AppViewModel, variant: Int,
): @Composable (LazyItemScope) -> Unit = {
    ProxyStatusCard(
        node, directMode, formatTimestamp as (Long) -> String, egress as MutableState<Egress?>,
        egressSuspicious as MutableState<Boolean>, nodeEgress as MutableState<Boolean>, proxyIpText as MutableState<String?>,
        proxyIpCheckTs as MutableState<Long>, proxyChecking as MutableState<Boolean>, viewModel,
    )
}

/** The subscription card ([SubscriptionSummary]). */
@Suppress("UNCHECKED_CAST")
fun AccountSection(subInfo: State<*>, account: State<Account>, viewModel: AppViewModel, clipboard: ClipboardManager):
    @Composable (LazyItemScope) -> Unit = { SubscriptionSummary(subInfo as State<PanelApi.SubInfo?>, account, viewModel, clipboard) }

/** A package node row or group header ([ProxyListItems]). */
@Suppress("UNCHECKED_CAST")
fun SubscriptionItem(rows: List<*>, selectedId: State<*>, viewModel: AppViewModel, onSelect: State<*>) =
    ProxyListItems(rows as List<ListItem>, selectedId as State<String?>, viewModel, onSelect as State<(ProxyNode) -> Unit>)

/** An own node row ([ProxyNodeItems]). */
@Suppress("UNCHECKED_CAST")
fun DirectNodeItem(nodes: List<ProxyNode>, selectedId: State<*>, latencies: State<*>, viewModel: AppViewModel, onSelect: MutableState<*>) =
    ProxyNodeItems(nodes, selectedId as State<String?>, latencies as State<Map<String, Long?>>, viewModel, onSelect as State<(ProxyNode) -> Unit>)

/** The list's fixed items, in its order. */
internal object NodeListLambdas {
    val loginHint = PageSections.loginHintItem
    val emptyNodesHint = PageSections.emptyPackageItem
    val afterSubscriptions = PageSections.myNodesHeaderItem
    val emptyDirectHint = PageSections.noCustomNodesItem
    val listEnd = PageSections.usageNotesItem
}
