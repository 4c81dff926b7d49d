/*
 * Draws the console's traffic and nodes glass card: a top row spreads three stat tiles evenly
 * across the full width, then a 12 dp gap, then a full-width outlined button that passes its click
 * straight to onOpenProxies. Each State is read while composing, so the card recomposes when a
 * total or the node list changes.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.glass.formatBytes
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.StatTiles
import com.talvino.control.core.ProxyNode

/**
 * The console's traffic and nodes card: the tunnel's total down and up, the number of nodes,
 * and a button that opens the proxy page ([onOpenProxies]).
 */
@Composable
internal fun DeviceSection(
    onOpenProxies: () -> Unit,
    downTotal: State<Long>,
    upTotal: State<Long>,
    nodes: State<List<ProxyNode>>,
) {
    GlassCard(cornerRadius = 22.dp, contentPadding = PaddingValues(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
            // Both totals are byte counts that formatBytes turns into readable text before they
            // reach the tiles.
            StatTiles.statTile("总下行", formatBytes(downTotal.value), Icons.Rounded.Download, GlassColors.Success)
            StatTiles.statTile("总上行", formatBytes(upTotal.value), Icons.Rounded.Upload, GlassColors.AccentAlt)
            // The tile shows the list's size with a 个 suffix, so an empty node list reads "0 个".
            StatTiles.statTile("节点", "${nodes.value.size} 个", Icons.Rounded.Dns, GlassColors.Highlight)
        }
        Spacer(Modifier.height(12.dp))
        IconTextButton(
            "管理节点",
            Modifier.fillMaxWidth(),
            icon = Icons.Rounded.Dns,
            color = GlassColors.Accent,
            filled = false,
            onClick = onOpenProxies,
        )
    }
}
