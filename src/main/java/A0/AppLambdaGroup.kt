// An app composable that R8 merged into a lambda-group class (gaps/minified-names.tsv, A0.b_2); the
// first commit has the call but not the body, so it is written from the call site.
@file:Suppress("ClassName")

package A0

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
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
class b_2(private val sheetFlag: MutableState<*>, private val classId: Int, private val viewModel: AppViewModel) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row {
            IconTextButton("测速", icon = n.o_2.r(), filled = false, onClick = { viewModel.pingNodes() })
            Spacer(Modifier.width(8.dp))
            IconTextButton("导入", icon = n.o_2.n(), onClick = { (sheetFlag as MutableState<Boolean>).value = true })
        }
    }
}
