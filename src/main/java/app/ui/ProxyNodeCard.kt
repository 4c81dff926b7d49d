/*
 * Lays out the body of one proxy node entry as a single row. On the left is a switch that reflects
 * selection. In the middle, a column shows the name, type, security and network tags, and the
 * endpoint. On the right, a column shows the latency and a more button. The caller supplies the
 * surrounding card, and the column scope it passes is not used here. The more button calls the
 * current value of the `onSelect` State with this node.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.formatLatency
import app.ui.glass.latencyColor
import app.ui.util.HintText
import app.ui.util.IconButton as SquareIconButton
import app.ui.util.StatusSwitch
import com.talvino.control.core.ProxyNode

class ProxyNodeCard(
    private val node: ProxyNode,
    private val selected: Boolean,
    private val latency: Long?,
    private val onSelect: State<(ProxyNode) -> Unit>,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the checked state is passed, so this switch acts as a selection indicator and
            // is not wired to any action here.
            StatusSwitch(checked = selected)
            Spacer(Modifier.width(12.dp))
            // `weight(1f)` gives the text column all leftover width, which keeps the latency and
            // button column pinned to the right edge.
            Column(Modifier.weight(1f)) {
                Text(node.name, color = GlassColors.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    HintText(node.type.uppercase(), color = GlassColors.Accent)
                    Spacer(Modifier.width(6.dp))
                    HintText(node.securityLabel, color = GlassColors.TextMuted)
                    // The network tag is hidden for the default "tcp" and for direct nodes. For
                    // example, type "vmess" with network "ws" shows "ws", while network "tcp"
                    // shows nothing extra.
                    if (node.network != "tcp" && node.type != "direct") {
                        Spacer(Modifier.width(6.dp))
                        HintText(node.network, color = GlassColors.Accent)
                    }
                }
                Spacer(Modifier.height(5.dp))
                // A direct node has no remote endpoint to show, so it gets a fixed label instead.
                Text(
                    text = if (node.type == "direct") "本机出口" else node.endpoint,
                    color = GlassColors.TextSecondary,
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Latency may be null, as ProxyListItems always passes; `formatLatency` and
                // `latencyColor` decide how that is shown.
                Text(
                    text = formatLatency(latency),
                    color = latencyColor(latency),
                    fontSize = 11.sp,
                )
                Spacer(Modifier.height(6.dp))
                // The click handler is remembered per node and reads `onSelect.value` only when
                // clicked. A new callback placed in the State therefore takes effect without
                // rebuilding the handler, while a different node gets a new handler.
                SquareIconButton(
                    icon = Icons.Rounded.MoreHoriz,
                    tint = GlassColors.TextSecondary,
                    size = 30.dp,
                    iconSize = 15.dp,
                    onClick = remember(node) { { onSelect.value(node) } },
                )
            }
        }
    }
}
