/*
 * Builds the proxy screen from the view model's flows. It splits nodes into package nodes, grouped
 * under headers, and plain nodes, then passes everything to proxyListItems inside a LazyColumn.
 * Two local states drive bottom sheets: pickerOpen shows the picker and detailNode shows one
 * node's details. A one-second clock feeds a relative-time formatter. The egress check is
 * refreshed on first composition and whenever the login state or the tunnel changes.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode

val regionNames = listOf("香港", "台湾", "日本", "韩国", "新加坡", "美国", "德国", "英国", "法国")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProxyScreen(vm: AppViewModel) {
    val nodes by vm.nodes.collectAsState()
    val activeId by vm.activeNodeId.collectAsState()
    val latency by vm.nodeLatency.collectAsState()
    val egress by vm.egress.collectAsState()
    val egressAt by vm.egressAt.collectAsState()
    val egressLoading by vm.egressLoading.collectAsState()
    val egressSuspect by vm.egressSuspect.collectAsState()
    val egressInfo by vm.egressInfo.collectAsState()
    val egressViaNode by vm.egressViaNode.collectAsState()
    val settings by vm.settings.collectAsState()
    // Direct routing counts whether it comes from the route mode or from the separate debug flag.
    val debugDirect = settings.routeMode == "direct" || settings.debugDirect
    val busy by vm.busy.collectAsState()
    val account by vm.account.collectAsState()
    val subInfo by vm.subInfo.collectAsState()

    val clipboard = LocalClipboardManager.current
    // Runs once on entry and again each time loggedIn flips.
    LaunchedEffect(account.loggedIn) { vm.refreshEgress() }

    val pickerOpen = remember { mutableStateOf(false) }
    val detailNode = remember { mutableStateOf<ProxyNode?>(null) }

    val tunnel by vm.tunnel.collectAsState()
    LaunchedEffect(tunnel) { vm.refreshEgress() }

    // Updated every second so text built with formatAgo recomposes with fresh relative times; the
    // loop stops when the screen leaves composition.
    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(1_000)
            now.value = System.currentTimeMillis()
        }
    }
    @Suppress("UNCHECKED_CAST")
    val formatAgo = remember { ProxyUpdateLambda(now as MutableState<Any?>, 3) }

    // Nodes whose source is "package" go to the grouped section; all others are listed flat.
    val packageNodes = nodes.filter { it.source == "package" }
    val plainNodes = nodes.filter { it.source != "package" }
    // Null when no node has the active id.
    val currentNode = nodes.firstOrNull { it.id == activeId }

    // Package nodes grouped by their group name; nodes without a group go under "其他"
    val grouped = packageNodes
        .sortedWith(compareBy({ it.group }, { it.name }, { it.id }))
        .groupBy { it.group.ifEmpty { "其他" } }
    // Flattens the groups into one list, each a Header with its node count followed by its nodes;
    // groups A(2) and B(1) give Header A 2, Node, Node, Header B 1, Node. Nodes with an empty
    // group sort first, so "其他" appears first.
    val packageItems = buildList {
        for ((group, members) in grouped) {
            add(Header(group, members.size))
            for (node in members) {
                add(Node(node))
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(18.dp, 8.dp, 18.dp, 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        proxyListItems(
            packageNodes, packageItems, plainNodes, pickerOpen, currentNode, debugDirect, formatAgo,
            egressInfo, egressSuspect, egressViaNode, egress, egressAt, egressLoading, vm, subInfo,
            account, clipboard, activeId, latency, detailNode,
        )
    }

    // Setting pickerOpen to false, which the mode 6 dismiss does, removes the sheet and drops the
    // two field states below.
    if (pickerOpen.value) {
        // Remembered inside the if, so both fields start empty each time the picker reopens.
        val firstField = remember { mutableStateOf("") }
        val secondField = remember { mutableStateOf("") }
        @Suppress("UNCHECKED_CAST")
        val dismiss = remember { FlagSetAction(pickerOpen as MutableState<Any?>, 6) }
        ModalBottomSheet(
            onDismissRequest = dismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color(0xFF0A0B16),
            scrimColor = Color(0xB3000000),
        ) {
            PickerSheet(firstField, vm, pickerOpen, secondField, busy)
        }
    }

    // Copied to a local so the null check lets shownNode be used as non-null; the mode 7 dismiss
    // clears detailNode to null and closes the sheet.
    val shownNode = detailNode.value
    if (shownNode != null) {
        @Suppress("UNCHECKED_CAST")
        val dismiss = remember { FlagSetAction(detailNode as MutableState<Any?>, 7) }
        ModalBottomSheet(
            onDismissRequest = dismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color(0xFF0A0B16),
            scrimColor = Color(0xB3000000),
        ) {
            NodeDetailSheet(shownNode, latency, clipboard, vm, detailNode)
        }
    }
}

/**
 * Plain setter used by FlagSetAction for modes 4 to 6.
 */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
