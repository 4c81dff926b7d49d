/*
 * Renders the subscription data held in a nullable State<PanelApi.SubInfo?> as glass-styled
 * Compose cards. There is a full details item for a LazyList and a compact summary composable,
 * which is also wrapped as its own item. Both cards show a placeholder until the state holds a
 * value. Both treat a non-positive limitBytes as unlimited. Their buttons write subUrl to the
 * clipboard or call AppViewModel. The small factories at the end return click lambdas that bind a
 * device or node id to a view-model call.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassButton
import app.ui.glass.GlassCard
import app.ui.glass.GlassColors
import app.ui.glass.GlassDivider
import app.ui.glass.GlassFonts
import app.ui.glass.InfoRow
import app.ui.glass.SectionTitle
import app.ui.glass.StatusPill
import app.ui.glass.formatBytes
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.PanelApi

/** Below this many remaining bytes (200 MiB) the traffic figure is highlighted. */
private const val LOW_TRAFFIC_BYTES = 209715200L

/**
 * Adds one item with the full account and traffic breakdown. The remaining-traffic colour turns
 * Danger only when a positive limit exists and leftBytes is under LOW_TRAFFIC_BYTES. For example,
 * a 10 GiB limit with 104857600 bytes left is highlighted. With limit 0, even a tiny leftBytes
 * stays TextPrimary and reads as unlimited.
 */
fun LazyListScope.subscriptionDetailsItem(
    subInfo: State<PanelApi.SubInfo?>,
    clipboard: ClipboardManager,
    viewModel: AppViewModel,
) {
    item {
        SectionTitle("订阅")
        GlassCard(cornerRadius = 22, padding = PaddingValues(16.dp)) {
            // The state is read inside the card's content, so a new SubInfo recomposes this card
            // and swaps the placeholder for the rows.
            val info = subInfo.value
            if (info == null) {
                Text("点下方「同步」加载账号与订阅信息", color = GlassColors.TextMuted, fontSize = 11.sp)
            } else {
                // An empty display name falls back to username. A blank display therefore never
                // shows an empty row.
                InfoRow("账号", info.display.ifEmpty { info.username }, GlassColors.TextPrimary)
                InfoRow(
                    "剩余流量",
                    if (info.limitBytes <= 0L) "不限" else formatBytes(info.leftBytes),
                    if (info.limitBytes > 0L && info.leftBytes < LOW_TRAFFIC_BYTES) GlassColors.Danger else GlassColors.TextPrimary,
                )
                // Used bytes are always shown. The total switches to the unlimited label under the
                // same limitBytes <= 0 rule as the row above.
                InfoRow(
                    "已用 / 总额",
                    formatBytes(info.usedBytes) + " / " + (if (info.limitBytes > 0L) formatBytes(info.limitBytes) else "不限"),
                    GlassColors.TextSecondary,
                )
                // The bonus row appears only for a positive value. "%.0f" rounds half up to a
                // whole number, so 2.5 shows as 3 and 1.4 as 1.
                if (info.bonusGb > 0.0) {
                    InfoRow("邀请奖励流量", "%.0f GB".format(info.bonusGb), GlassColors.Accent)
                }
                // An empty expireAt is shown as a long-term label, not as a blank date.
                InfoRow("到期", info.expireAt.ifEmpty { "长期" }, GlassColors.TextSecondary)
                // Without a positive deviceLimit, only the count plus an unlimited marker is
                // shown.
                InfoRow(
                    "设备",
                    "${info.deviceCount} 台" + (if (info.deviceLimit > 0) " / 上限 ${info.deviceLimit} 台" else " · 不限"),
                    GlassColors.TextSecondary,
                )
                InfoRow("可用节点", "${info.nodeCount} 个", GlassColors.TextSecondary)
                // Only the exact string "metered" maps to pay-as-you-go. Any other value,
                // including empty or unknown modes, shows the package label.
                InfoRow("计费", if (info.billingMode == "metered") "按量" else "套餐", GlassColors.TextSecondary)
                Spacer(Modifier.height(12.dp))
                GlassDivider(GlassColors.Divider)
                Spacer(Modifier.height(10.dp))
                Text("订阅地址（导入到任意代理软件）", color = GlassColors.TextSecondary, fontSize = 11.sp)
                Spacer(Modifier.height(6.dp))
                Text(
                    info.subUrl,
                    color = GlassColors.TextMuted,
                    fontSize = 9.5.sp,
                    fontFamily = GlassFonts.Mono,
                    lineHeight = 14.sp,
                )
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The clipboard is written before onSubUrlCopied runs, so the view model is
                    // notified after the copy has happened. The lambda captures info from this
                    // composition.
                    GlassButton(
                        "复制订阅地址",
                        Modifier.weight(1f),
                        Icons.Default.ContentCopy,
                        GlassColors.Accent,
                        onClick = {
                            clipboard.setText(AnnotatedString(info.subUrl))
                            viewModel.onSubUrlCopied()
                        },
                    )
                    // Refresh only asks the view model. The card changes when subInfo's state
                    // changes.
                    GlassButton(
                        "刷新",
                        Modifier.weight(1f),
                        Icons.Default.Refresh,
                        GlassColors.AccentAlt,
                        onClick = { viewModel.refreshSubscription() },
                    )
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "订阅里已包含全部可用节点；令牌泄露请到面板重新生成。",
                    color = GlassColors.TextMuted,
                    fontSize = 9.5.sp,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}

/**
 * Wraps SubscriptionSummary in a single item, so the same composable can also be placed outside a
 * lazy list.
 */
fun LazyListScope.subscriptionSummaryItem(
    subInfo: State<PanelApi.SubInfo?>,
    account: State<Account>,
    viewModel: AppViewModel,
    clipboard: ClipboardManager,
) {
    item { SubscriptionSummary(subInfo, account, viewModel, clipboard) }
}

/** The subscription card of the proxy page: its item in proxyListItems, and NodeListContent's AccountSection. */
@Composable
internal fun SubscriptionSummary(
    subInfo: State<PanelApi.SubInfo?>,
    account: State<Account>,
    viewModel: AppViewModel,
    clipboard: ClipboardManager,
) {
    Column {
        SectionTitle("订阅")
        GlassCard(cornerRadius = 22, padding = PaddingValues(16.dp)) {
            val info = subInfo.value
            // Login is checked before the null check. This hides any SubInfo still held in state
            // while account reports logged out.
            if (!account.value.loggedIn) {
                Text("登录「用户中心」后显示订阅地址", color = GlassColors.TextMuted, fontSize = 11.sp)
            } else if (info == null) {
                Text("加载订阅信息…（下拉或到用户中心点同步）", color = GlassColors.TextMuted, fontSize = 11.sp)
            } else {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        info.display.ifEmpty { info.username },
                        Modifier.weight(1f),
                        color = GlassColors.TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Uses the same low-traffic test as the details card, but the normal colour
                    // here is Accent.
                    StatusPill(
                        if (info.limitBytes <= 0L) "不限流量" else "剩余 " + formatBytes(info.leftBytes),
                        if (info.limitBytes > 0L && info.leftBytes < LOW_TRAFFIC_BYTES) GlassColors.Danger else GlassColors.Accent,
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Shows a compact "count/limit" form and drops the limit part entirely when
                // deviceLimit is not positive.
                Text(
                    "设备 ${info.deviceCount}" + (if (info.deviceLimit > 0) "/${info.deviceLimit}" else ""),
                    color = GlassColors.TextMuted,
                    fontSize = 10.sp,
                )
                // The expiry suffix is appended only when expireAt is non-empty.
                Text(
                    "节点 ${info.nodeCount} 个" + (if (info.expireAt.isNotEmpty()) " · 到期 ${info.expireAt}" else ""),
                    color = GlassColors.TextMuted,
                    fontSize = 10.sp,
                )
                Spacer(Modifier.height(10.dp))
                // Long URLs are cut at three lines. The copy button below still copies the full
                // subUrl.
                Text(
                    info.subUrl,
                    color = GlassColors.TextSecondary,
                    fontSize = 9.5.sp,
                    lineHeight = 14.sp,
                    maxLines = 3,
                )
                Spacer(Modifier.height(10.dp))
                GlassButton(
                    "复制订阅地址",
                    Modifier.fillMaxWidth(),
                    Icons.Default.ContentCopy,
                    GlassColors.Accent,
                    onClick = {
                        clipboard.setText(AnnotatedString(info.subUrl))
                        viewModel.onSubUrlCopied()
                    },
                )
            }
        }
    }
}

/**
 * Returns a lambda rather than acting immediately. removeDevice runs with device.id only when the
 * lambda is invoked.
 */
fun removeDeviceAction(viewModel: AppViewModel, device: PanelApi.ClientDevice): () -> Unit =
    { viewModel.removeDevice(device.id) }

/**
 * Both this and nodeSelectAction produce a lambda calling setActiveNode with the node's id.
 */
fun nodeClickAction(viewModel: AppViewModel, node: ProxyNode): () -> Unit =
    { viewModel.setActiveNode(node.id) }

fun nodeSelectAction(viewModel: AppViewModel, node: ProxyNode): () -> Unit =
    { viewModel.setActiveNode(node.id) }

/**
 * Returns a lambda that asks the view model to ping this node's id when invoked.
 */
fun nodePingAction(viewModel: AppViewModel, node: ProxyNode): () -> Unit =
    { viewModel.pingNode(node.id) }
