/*
 * Renders one entry of a flat list of proxy nodes in a highlighted-when-selected glass card. It
 * looks up each node's latency by id from a shared map. A card click calls `pickNode` on the view
 * model, while the inner ProxyNodeCard's more button uses `onSelect`.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.util.GlassCard
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode

class ProxyNodeItems(
    private val nodes: List<ProxyNode>,
    private val selectedId: State<String?>,
    private val latencies: State<Map<String, Long?>>,
    private val viewModel: AppViewModel,
    private val onSelect: State<(ProxyNode) -> Unit>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val node = nodes[index]
        val isSelected = node.id == selectedId.value
        // A missing id and an explicit null entry both yield null latency.
        val latency = latencies.value[node.id]
        GlassCard(
            cornerRadius = 22.dp,
            highlight = if (isSelected) { GlassColors.Accent } else { null },
            onClick = { viewModel.pickNode(node) },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 13.dp),
        ) {
            ProxyNodeCard(
                node = node,
                selected = isSelected,
                latency = latency,
                onSelect = onSelect,
            )(this)
        }
    }
}
