/*
 * Renders the current-egress card from state holders the caller owns. It reads the egress result,
 * the suspicion and node flags, the IP text, the last check time and the checking flag, then works
 * out a status label, an IP line and a geo line and lays them out beside a check button. The card
 * never writes to its MutableState parameters; the button only calls viewModel.checkEgress, so any
 * change must come from the view model or the caller. A line describing the node is added only
 * when a node is given.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.icons.egressCheckIcon
import app.ui.icons.egressIcon
import app.ui.util.GlassButton
import app.ui.util.GlassCard
import app.ui.util.LabelValueRow
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Egress

/** 代理出口状态卡片。 */
@Composable
fun ProxyStatusCard(
    node: ProxyNode?,
    directMode: Boolean,
    formatTimestamp: (Long) -> String,
    egressState: MutableState<Egress?>,
    egressSuspiciousState: MutableState<Boolean>,
    nodeEgressState: MutableState<Boolean>,
    proxyIpTextState: MutableState<String?>,
    proxyIpCheckTsState: MutableState<Long>,
    proxyCheckingState: MutableState<Boolean>,
    viewModel: AppViewModel,
) {
    val egress = egressState.value
    val egressSuspicious = egressSuspiciousState.value
    val nodeEgress = nodeEgressState.value
    val statusText: String
    val statusColor: Color
    // The order sets precedence: direct mode wins over a suspicious egress, which wins over the
    // node flag. For example, directMode false, suspicious true and nodeEgress true gives the
    // warning label, not the node label.
    if (directMode) {
        statusText = "直连模式"
        statusColor = GlassColors.Danger
    } else if (egressSuspicious) {
        statusText = "疑似未生效"
        statusColor = GlassColors.Warning
    } else if (nodeEgress) {
        statusText = "经节点"
        statusColor = GlassColors.Success
    } else {
        statusText = "直连"
        statusColor = GlassColors.Danger
    }
    val proxyIpText = proxyIpTextState.value
    // 仍在查询中的提示文字不当作 IP 显示
    val egressIp = egress?.ip
        ?: proxyIpText?.takeIf { !it.contains("查询") }
        ?: "未检测"
    // Blank country or org values are dropped before joining, so country "JP" with a blank org
    // gives just "JP", and two blanks give an empty string, which hides the line.
    val egressGeo = listOfNotNull(
        egress?.country?.takeIf { it.isNotBlank() },
        egress?.org?.takeIf { it.isNotBlank() },
    ).joinToString(" · ")
    val ipColor = if (egressSuspicious) GlassColors.Warning else GlassColors.Neutral

    GlassCard(cornerRadius = 22.dp, tint = GlassColors.TextSecondary, contentPadding = PaddingValues(16.dp)) {
        Row {
            Icon(imageVector = egressIcon(), contentDescription = null, modifier = Modifier.size(16.dp), tint = GlassColors.TextSecondary)
            Spacer(Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "当前出口",
                        color = GlassColors.TextMuted,
                        fontSize = 10.sp
                    )
                    Spacer(Modifier.width(6.dp))
                    // The status label is shown only once an egress result exists, even though
                    // statusText is always computed.
                    if (egress != null) {
                        LabelValueRow(statusText, statusColor)
                    }
                }
                Spacer(Modifier.height(3.dp))
                Text(egressIp, color = ipColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                if (egressGeo.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(egressGeo, color = GlassColors.TextMuted, fontSize = 9.5.sp, maxLines = 1)
                }
                // A timestamp of 0 means no check has finished yet, so this line stays hidden
                // until either a check runs or a time is recorded.
                if (proxyIpCheckTsState.value > 0 || proxyCheckingState.value) {
                    Spacer(Modifier.height(2.dp))
                    Text(text = if (proxyCheckingState.value) "检测中…" else "检测于 ${formatTimestamp(proxyIpCheckTsState.value)}", color = GlassColors.TextMuted, fontSize = 9.5.sp)
                }
                // This shows the in-progress text that the IP fallback filtered out, as a note
                // below the IP, only while no check is running and no egress result exists.
                if (!proxyCheckingState.value && egressState.value == null && proxyIpText != null && proxyIpText.contains("查询")) {
                    Spacer(Modifier.height(2.dp))
                    Text(proxyIpText, color = GlassColors.AccentAlt, fontSize = 9.5.sp)
                }
                // The same-as-direct warning is suppressed in direct mode, where matching the
                // direct IP is expected.
                if (egressSuspicious && !directMode) {
                    Spacer(Modifier.height(3.dp))
                    Text(text = "出口与直连相同，隧道可能没生效",
                        color = GlassColors.Warning,
                        fontSize = 9.5.sp)
                }
            }
            // While a check is running, the button shows a busy label and is disabled, so it
            // cannot be tapped again until proxyCheckingState clears.
            GlassButton(
                text = if (proxyCheckingState.value) "检测中" else "检测",
                icon = egressCheckIcon(),
                color = GlassColors.Success,
                filled = false,
                enabled = !proxyCheckingState.value,
                onClick = { viewModel.checkEgress() },
            )
        }
        // A node whose source is "package" counts toward plan traffic; any other source is treated
        // as a self-built node that does not.
        if (node != null) {
            Spacer(Modifier.height(10.dp))
            val nodeText = if (directMode) {
                "直连模式：全部流量不走节点（仅验证隧道）"
            } else if (node.source == "package") {
                "当前走套餐节点：${node.name}（计入套餐流量）"
            } else {
                "当前走自建节点：${node.name}（不计套餐流量）"
            }
            // This mirrors the text branches: direct mode uses the danger colour, a non-package
            // node uses the accent colour and a package node uses the success colour.
            val nodeColor = if (directMode) {
                GlassColors.Danger
            } else if (node.source != "package") {
                GlassColors.AccentAlt
            } else {
                GlassColors.Success
            }
            Text(nodeText, color = nodeColor, fontSize = 10.sp)
        }
    }
}
