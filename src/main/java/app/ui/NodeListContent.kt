/*
 * Fills the node list's LazyListScope with entries in a fixed order. First come a top section, the
 * current node status, the account section and the package-nodes heading, then an optional hint
 * and one row per subscription. After that come a button row, an optional empty-list hint, one row
 * per direct node and a closing item. Each entry builds a helper object and invokes it with the
 * item scope. Which hints appear depends on accountState and on the list sizes as they are when
 * invoke runs.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import androidx.compose.ui.platform.ClipboardManager

class NodeListContent(
    val nodes: List<ProxyNode>,
    val subscriptions: List<*>,
    val directNodes: List<ProxyNode>,
    val selectedState: MutableState<*>,
    val node: ProxyNode,
    val connected: Boolean,
    val onNodeSelect: (ProxyNode) -> Unit,
    val redeemState: State<*>,
    val inputState: State<*>,
    val loadingState: State<*>,
    val errorState: State<*>,
    val statusState: State<*>,
    val importState: State<*>,
    val viewModel: AppViewModel,
    val urlState: State<*>,
    val accountState: State<Account>,
    val debugState: ClipboardManager,
    val inviteState: State<*>,
    val codeState: State<*>,
    val nodeListState: MutableState<*>
) : Function1<LazyListScope, Unit> {
    /**
     * The parameter named LazyColumn is the list scope; each item or items call appends in
     * sequence, so the call order is the on-screen order.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item {
            // SectionContent mode 1 receives both node lists and the selection state.
            SectionContent(nodes, directNodes, selectedState, 1)(this)
        }

        // Current state
        LazyColumn.item {
            CurrentNodeSection(
                node, connected, onNodeSelect, redeemState, inputState,
                loadingState, errorState, statusState, importState, viewModel, 1
            )(this)
        }

        // Account section
        LazyColumn.item {
            AccountSection(urlState, accountState, viewModel, debugState)(this)
        }
        LazyColumn.item {
            PackageNodesHeading(accountState, 7)(this)
        }

        // Hint when logged out, or logged in without any nodes
        if (!accountState.value.loggedIn) {
            // Being logged out takes priority: the empty-nodes hint appears only when the user is
            // logged in and nodes is empty.
            LazyColumn.item(content = NodeListLambdas.loginHint)
        } else if (nodes.isEmpty()) {
            LazyColumn.item(content = NodeListLambdas.emptyNodesHint)
        }

        // One row per subscription; each row receives the whole list plus its index and picks its
        // own entry.
        LazyColumn.items(subscriptions.size) { index ->
            SubscriptionItem(subscriptions, inviteState, viewModel, codeState)(this, index)
        }
        LazyColumn.item(content = NodeListLambdas.afterSubscriptions)
        LazyColumn.item {
            NodeListButtons(selectedState, 1, viewModel)(this)
        }

        // Nodes
        if (directNodes.isEmpty()) {
            // Shown only when there are no direct nodes, in which case the items call below adds
            // no rows.
            LazyColumn.item(content = NodeListLambdas.emptyDirectHint)
        }
        // DirectNodeItem also receives the whole list and its index, along with nodeListState.
        LazyColumn.items(directNodes.size) { index ->
            DirectNodeItem(directNodes, inviteState, codeState, viewModel, nodeListState)(this, index)
        }
        LazyColumn.item(content = NodeListLambdas.listEnd)
    }
}
