/*
 * Draws the invite panel inside a column from the current invite-info state. A null state shows a
 * loading line, and a disabled program shows a notice. Otherwise the panel shows the code, the
 * counts, the total reward, the rule text, two copy buttons and either a bind form or a note that
 * an inviter is already bound. The copy buttons pass the clipboard, the same info object and the
 * model to CopyInviteCodeAction and CopyInviteLinkAction. Binding calls model.bindInvite with the
 * typed code.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.InfoRow as InfoCard
import app.ui.util.IconTextButton
import app.ui.util.TextInputField
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentCopy

@Composable
internal fun ColumnScope.InviteCard(
    inviteInfo: State<PanelApi.InviteInfo?>,
    clipboard: ClipboardManager,
    model: AppViewModel,
    canBind: State<Boolean>,
) {
    // Reading the State here subscribes this composable, so it recomposes when the info first
    // arrives or later changes.
    val info = inviteInfo.value
    when {
        info == null -> {
            Text("正在加载邀请信息…", fontSize = 11.sp, color = GlassColors.TextMuted)
        }
        !info.enabled -> {
            Text("邀请活动暂未开启", fontSize = 11.sp, color = GlassColors.TextMuted)
        }
        else -> info.let { i ->
            InfoCard("我的邀请码", i.code, GlassColors.TextPrimary)
            InfoCard("已邀请", "${i.invited} 人 · 其中 ${i.paidInvited} 人已下单", GlassColors.TextSecondary)
            // Zero or negative parts are dropped before joining, so rewardGb 5.0 with rewardCents
            // 1250 gives "5 GB + ¥12.50", cents alone give "¥12.50", and both zero give an empty
            // string, which is then shown as a dash.
            val rwd: String = listOfNotNull(
                when {
                    // %.0f rounds half up, so 2.5 GB is shown as "3 GB".
                    i.rewardGb > 0.0 -> "%.0f GB".format(i.rewardGb)
                    else -> null
                },
                when {
                    // Cents become yuan with two decimals, so 199 is shown as "¥1.99".
                    i.rewardCents > 0 -> "¥%.2f".format(i.rewardCents / 100.0)
                    else -> null
                }
            ).joinToString(" + ")
            InfoCard("累计奖励", rwd.ifEmpty { "—" }, GlassColors.Highlight)
            Spacer(modifier = Modifier.height(6.dp))
            // rebateType decides how rebateValue is read: as a percentage for "traffic_pct" and
            // "amount_pct", as a yuan amount for "amount_fixed", and as GB for any other value,
            // unknown ones included. All four variants start with the same ruleRewardGb clause.
            val ruleDesc: String = when (i.rebateType) {
                "traffic_pct" -> "好友每成功邀请 1 人，你得 %.0f GB；好友下单你再得流量的 %.0f%%".format(i.ruleRewardGb, i.rebateValue)
                "amount_pct" -> "好友每成功邀请 1 人，你得 %.0f GB；好友下单你再得订单金额的 %.0f%%".format(i.ruleRewardGb, i.rebateValue)
                "amount_fixed" -> "好友每成功邀请 1 人，你得 %.0f GB；好友下单你再得 ¥%.2f".format(i.ruleRewardGb, i.rebateValue)
                else -> "好友每成功邀请 1 人，你得 %.0f GB；好友下单你再得 %.0f GB".format(i.ruleRewardGb, i.rebateValue)
            }
            Text("· $ruleDesc", fontSize = 10.sp, color = GlassColors.TextMuted, lineHeight = 15.sp)
            when {
                // The line for the invited friend's own reward appears only when ruleInviteeGb is
                // positive.
                i.ruleInviteeGb > 0.0 -> Text("· 好友注册即得 %.0f GB 流量（双向奖励）".format(i.ruleInviteeGb), fontSize = 10.sp, color = GlassColors.TextMuted)
            }
            Text("· 奖励直接加到套餐流量/余额，无需手动领取", fontSize = 10.sp, color = GlassColors.TextMuted)
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons take weight 1f, so they split the row width evenly.
                IconTextButton("复制邀请码", Modifier.weight(1f), Icons.Rounded.ContentCopy, onClick = CopyInviteCodeAction(clipboard, i, model))
                IconTextButton("复制邀请链接", Modifier.weight(1f), Icons.Rounded.ContentCopy, GlassColors.Accent, false, onClick = CopyInviteLinkAction(clipboard, i, model))
            }
            Spacer(modifier = Modifier.height(14.dp))
            when {
                !i.bound -> {
                    // The typed code survives recompositions only while this unbound branch stays
                    // in composition, so it starts empty again whenever the branch is re-entered.
                    var code by remember { mutableStateOf("") }
                    Text("有朋友邀请你？填写对方的邀请码", fontSize = 10.sp, color = GlassColors.TextMuted)
                    Spacer(modifier = Modifier.height(6.dp))
                    TextInputField(code, { s -> code = s }, "邀请码", placeholder = "例如 LL3FA9C2", singleLine = true)
                    Spacer(modifier = Modifier.height(8.dp))
                    // The button is enabled only while canBind.value is false and the code has
                    // non-blank text; the code is passed untrimmed.
                    IconTextButton("绑定邀请码", Modifier.fillMaxWidth(), Icons.Rounded.CheckCircle, GlassColors.AccentAlt, false, enabled = !canBind.value && code.isNotBlank(), onClick = { model.bindInvite(code) })
                }
                else -> {
                    Text("已绑定邀请人（每人只能绑定一次）", fontSize = 10.sp, color = GlassColors.TextMuted)
                }
            }
        }
    }
}
