package app.actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.proxy.ProxyLink

/**
 * The node detail sheet's 复制链接: puts the node's share link on the clipboard and says so.
 * The sheet also hands over its own state and the code 2; the sheet stays open after copying, so
 * neither is needed here.
 */
class NodeClipboardAction(
    private val clipboard: ClipboardManager,
    private val viewModel: AppViewModel,
    private val node: ProxyNode,
    @Suppress("UNUSED_PARAMETER") detail: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(ProxyLink.toLink(node)))
        viewModel.banner("节点链接已复制")
    }
}
