package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.util.IconTextButton
import com.talvino.control.AppViewModel

/**
 * [classId] 1: the buttons under the node list's "我的节点" heading (app.ui.NodeListContent):
 * latency of all nodes through the [viewModel], and the import sheet opened through its [sheetFlag].
 */
class NodeListButtons(private val sheetFlag: MutableState<*>, private val classId: Int, private val viewModel: AppViewModel) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row {
            IconTextButton("测速", icon = Icons.Rounded.Speed, filled = false, onClick = { viewModel.pingNodes() })
            Spacer(Modifier.width(8.dp))
            IconTextButton("导入", icon = Icons.Rounded.CheckCircle, onClick = { (sheetFlag as MutableState<Boolean>).value = true })
        }
    }
}
