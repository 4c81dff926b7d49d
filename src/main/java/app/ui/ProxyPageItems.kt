package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ClipboardManager
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Egress
import com.talvino.control.core.net.PanelApi

/**
 * The items of the proxy page, top to bottom: the title row with its counts and the "+" that
 * opens the import sheet; the egress card; the subscription summary; the package nodes, a header
 * per group (or the login hint, or the empty hint); "我的节点" with its 测速 / 导入 buttons and the
 * user's own nodes (or the empty hint); the usage notes.
 *
 * Tapping a package node makes it the current node, tapping an own node picks it; the "…" of
 * either opens its detail sheet through [detailNode].
 *
 * The page reads its flows itself and builds this list again when any of them changes, so the
 * values arrive here as they are; the cards that take states get states holding those values.
 */
internal fun LazyListScope.proxyListItems(
    packageNodes: List<ProxyNode>,
    packageItems: List<ListItem>,
    plainNodes: List<ProxyNode>,
    pickerOpen: MutableState<Boolean>,
    currentNode: ProxyNode?,
    directMode: Boolean,
    formatAgo: (Any) -> Any,
    egressInfo: Egress?,
    egressSuspect: Boolean,
    egressViaNode: Boolean,
    egress: String?,
    egressAt: Long,
    egressLoading: Boolean,
    viewModel: AppViewModel,
    subInfo: PanelApi.SubInfo?,
    account: Account,
    clipboard: ClipboardManager,
    activeId: String?,
    latency: Map<String, Long?>,
    detailNode: MutableState<ProxyNode?>,
) {
    item { ProxySectionContent(packageNodes, plainNodes, pickerOpen, 1)() }

    val egressState = mutableStateOf(egressInfo)
    val suspectState = mutableStateOf(egressSuspect)
    val viaNodeState = mutableStateOf(egressViaNode)
    val egressText = mutableStateOf(egress)
    val checkedAt = mutableStateOf(egressAt)
    val checking = mutableStateOf(egressLoading)
    item {
        ProxyStatusCard(
            currentNode, directMode, { at: Long -> formatAgo(at) as String },
            egressState, suspectState, viaNodeState, egressText, checkedAt, checking, viewModel,
        )
    }

    subscriptionSummaryItem(mutableStateOf(subInfo), mutableStateOf(account), viewModel, clipboard)

    val selected = mutableStateOf(activeId)
    val openDetail = mutableStateOf<(ProxyNode) -> Unit>({ node -> detailNode.value = node })
    when {
        !account.loggedIn -> item(content = PageSections.loginHintItem)
        packageItems.isEmpty() -> item(content = PageSections.emptyPackageItem)
        else -> {
            val rows = ProxyListItems(packageItems, selected, viewModel, openDetail)
            items(packageItems.size, key = { i -> rowKey(packageItems[i]) }) { i -> rows(this, i) }
        }
    }

    item(content = PageSections.myNodesHeaderItem)
    item { NodeListButtons(pickerOpen, 1, viewModel)(this) }
    if (plainNodes.isEmpty()) {
        item(content = PageSections.noCustomNodesItem)
    } else {
        val rows = ProxyNodeItems(plainNodes, selected, mutableStateOf(latency), viewModel, openDetail)
        items(plainNodes.size, key = { i -> "node:" + plainNodes[i].id }) { i -> rows(this, i) }
    }

    item(content = PageSections.usageNotesItem)
}

private fun rowKey(row: ListItem): String = when (row) {
    is Header -> "group:" + row.title
    is Node -> "node:" + row.node.id
}
