/*
 * Draws one of two proxy-page pieces, picked by caseIndex. With 0 it draws a log card: an error
 * summary, the last six log lines, the outbound IP and a link. Any other value draws a title row
 * with plan and custom-node counts and an add button. source and outboundIp are untyped and cast
 * only when drawn, so the caller must pass the types each case expects or the cast fails at
 * runtime. Both clickable elements only set the shared onAction flag to true, and nothing here
 * sets it back to false.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts
import app.ui.util.IconButton
import app.ui.util.describeNetworkError

/**
 * 代理页内容：caseIndex 为 0 时是日志卡片（source 为日志状态，outboundIp 为出口 IP 状态），
 * 否则是标题栏（source 为套餐列表，outboundIp 为自建节点列表）。
 */
class ProxySectionContent(
    private val source: Any?,
    private val outboundIp: Any?,
    private val onAction: MutableState<Boolean>,
    private val caseIndex: Int,
) {
    /**
     * The casts to generic State types are unchecked. Because of erasure only State itself is
     * verified at the cast, so a wrong element type shows up later, when values are read.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (caseIndex) {
            0 -> {
                val logs = source as State<List<String>>
                val ip = outboundIp as State<String?>
                val recentLogs = logs.value.takeLast(6)
                val allLogs = logs.value
                val errorCount = allLogs.count { describeNetworkError(it) != null }
                val lastError = allLogs.lastOrNull { describeNetworkError(it) != null }
                if (lastError != null) {
                    // The line was chosen because describeNetworkError returned non-null for it,
                    // and the call is repeated here to get the text to display.
                    val friendly = describeNetworkError(lastError)
                    Text(
                        text = "\u26A0 \u9519\u8BEF $errorCount \u6761 \u00B7 \u6700\u8FD1\uFF1A${friendly ?: "\u8FDE\u63A5\u5931\u8D25"}",
                        color = GlassColors.Danger,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(6.dp))
                }
                // An empty log list shows a muted placeholder instead of lines.
                if (recentLogs.isEmpty()) {
                    Text(
                        text = "\u6682\u65E0\u65E5\u5FD7",
                        color = GlassColors.TextMuted,
                        fontSize = 11.sp,
                    )
                } else {
                    for (line in recentLogs) {
                        Text(
                            text = line,
                            modifier = Modifier.padding(vertical = 1.dp),
                            color = if (describeNetworkError(line) != null) {
                                GlassColors.Danger
                            } else {
                                GlassColors.Success
                            },
                            fontSize = 9.5.sp,
                            fontFamily = GlassFonts.Mono,
                            maxLines = 3,
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Shows the IP value when present, otherwise a fixed placeholder text.
                    Text(
                        text = if (ip.value != null) {
                            "\u51FA\u53E3 IP\uFF1A${ip.value}"
                        } else {
                            "\u96A7\u9053\u5EFA\u7ACB\u540E\u53EF\u67E5\u770B\u51FA\u53E3 IP"
                        },
                        modifier = Modifier.weight(1f),
                        color = GlassColors.TextMuted,
                        fontSize = 10.sp,
                    )
                    // remember without keys keeps the first lambda across recompositions, so
                    // clickable gets a stable callback that sets onAction.
                    Text(
                        text = "\u67E5\u770B\u5168\u90E8",
                        modifier = Modifier
                            .clickable(onClick = remember { { onAction.value = true } })
                            .padding(start = 10.dp, top = 2.dp, bottom = 2.dp),
                        color = GlassColors.Accent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            else -> {
                // Casting to List<*> checks only that a list was passed; the title row uses
                // nothing but the sizes.
                val plans = source as List<*>
                val customNodes = outboundIp as List<*>
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = "\u4EE3\u7406\u8282\u70B9",
                            color = GlassColors.TextPrimary,
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = (-0.5).sp,
                        )
                        Spacer(Modifier.height(3.dp))
                        // The subtitle shows the two list sizes, recomputed each time this piece
                        // is drawn.
                        Text(
                            text = "\u5957\u9910 ${plans.size} \u4E2A \u00B7 \u81EA\u5EFA ${customNodes.size} \u4E2A \u00B7 \u5185\u7F6E Xray \u5185\u6838",
                            color = GlassColors.TextMuted,
                            fontSize = 11.sp,
                        )
                    }
                    // The add button raises the same onAction flag as the log link, so the flag
                    // alone does not tell which case set it.
                    IconButton(
                        vector = Icons.Filled.Add,
                        tint = GlassColors.Accent,
                        onClick = remember { { onAction.value = true } },
                    )
                }
            }
        }
    }
}
