package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.ClipboardManager
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode

/**
 * The proxy page's import sheet: the import body on its glass surface ([ImportScreen] action 1).
 * 解析导入 imports [linkText] and 直连节点 adds the direct node, both closing the sheet through
 * [open]; 拉取并导入 fetches [subUrl], disabled while [busy].
 */
@Composable
internal fun ColumnScope.PickerSheet(
    linkText: MutableState<String>,
    viewModel: AppViewModel,
    open: MutableState<Boolean>,
    subUrl: MutableState<String>,
    busy: Boolean,
) {
    ImportScreen(linkText, viewModel, open, subUrl, rememberUpdatedState(busy), 1)(this)
}

/**
 * The proxy page's node detail sheet ([ProxyDetailContent] variant 1): the node's fields and
 * latency, 复制链接, 测速, 设为当前 and 删除; the last two close the sheet through [detailNode].
 */
@Composable
internal fun ColumnScope.NodeDetailSheet(
    node: ProxyNode,
    latency: Map<String, Long?>,
    clipboard: ClipboardManager,
    viewModel: AppViewModel,
    detailNode: MutableState<ProxyNode?>,
) {
    val speeds = rememberUpdatedState(latency)
    ProxyDetailContent(node, speeds, clipboard, viewModel, detailNode, 1)(this, currentComposer, 0)
}
