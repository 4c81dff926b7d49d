/*
 * Click handler for one node row: action 0 makes the node active and any other value deletes it,
 * and both then set selectedState to null, which clears the selection.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode

class NodeItemActions(
    val viewModel: AppViewModel,
    val node: ProxyNode,
    val selectedState: MutableState<ProxyNode?>,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                viewModel.setActiveNode(node.id)
                selectedState.value = null
            }
            else -> {
                viewModel.deleteNode(node.id)
                selectedState.value = null
            }
        }
    }
}
