/*
 * Renders one row of a mixed proxy list that holds group headers and node entries. The list and
 * callbacks come in through the constructor, and `invoke` picks the row by index. A header shows a
 * title, an item count and a divider that fills the remaining width. A node is drawn in a glass
 * card that is highlighted when its id matches the selected id. Inside the card it reuses
 * ProxyNodeCard, with latency always passed as null here.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.util.GlassCard
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode

class ProxyListItems(
    private val rows: List<ListItem>,
    private val selectedId: State<String?>,
    private val viewModel: AppViewModel,
    private val onSelect: State<(ProxyNode) -> Unit>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must be within `rows`; an out-of-range index throws.
        val row = rows[index]
        when (row) {
            is Header -> Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(row.title, color = GlassColors.TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.width(8.dp))
                // The count is shown with a unit suffix appended, in a smaller font than the
                // title.
                Text("${row.count} 个", color = GlassColors.TextSecondary, fontSize = 9.5.sp)
                Spacer(Modifier.width(8.dp))
                // Thin divider line filling the rest of the header row
                Box(Modifier.weight(1f).height(1.dp).background(GlassColors.Divider))
            }
            is Node -> {
                val node = row.node
                // When `selectedId` holds null, no node matches, so no card is highlighted.
                val isSelected = node.id == selectedId.value
                // A card click goes through `nodeClickAction`, while the card's own more button
                // uses `onSelect`; these are two separate actions.
                GlassCard(
                    cornerRadius = 22.dp,
                    highlight = if (isSelected) { GlassColors.Accent } else { null },
                    onClick = nodeClickAction(viewModel, node),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 13.dp),
                ) {
                    // The card is built and then invoked with this card's ColumnScope as its
                    // receiver argument.
                    ProxyNodeCard(
                        node = node,
                        selected = isSelected,
                        latency = null,
                        onSelect = onSelect,
                    )(this)
                }
            }
        }
    }
}
