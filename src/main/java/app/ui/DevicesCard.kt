/*
 * Lists the account's devices: a title counting them against the account's deviceLimit, then one
 * glass card holding a row per device. Each row has a weighted text column with name, details and
 * status, and on the right either a 本机 pill or a 移除 button. Both States are read once at the top,
 * so a change to either recomposes the whole card.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.GlassDivider
import app.ui.glass.StatusPill
import app.ui.glass.formatBytes
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.net.PanelApi

/**
 * The account page's devices card: each device the panel knows for the account, with its model,
 * system, app version, when it was last seen and its traffic. This device is marked 本机; any
 * other can be removed ([removeDeviceAction]). The title counts them against the account's limit.
 */
@Composable
internal fun DevicesScreenContent(
    devices: State<List<PanelApi.ClientDevice>>,
    account: State<Account>,
    viewModel: AppViewModel,
) {
    val list = devices.value
    val limit = account.value.deviceLimit
    // A limit of zero or less counts as no limit: 3 devices with limit 5 give "我的设备 · 3 / 上限 5 台",
    // and with limit 0 give "我的设备 · 3 台".
    SectionTitle("我的设备 · ${list.size}" + (if (limit > 0) " / 上限 $limit 台" else " 台"))
    GlassCard(cornerRadius = 22.dp, contentPadding = PaddingValues(16.dp)) {
        // The placeholder is the card's only content when the list is empty, because
        // forEachIndexed then draws no rows.
        if (list.isEmpty()) {
            Text("暂无设备记录", color = GlassColors.TextMuted, fontSize = 11.sp)
        }
        list.forEachIndexed { index, device ->
            if (index > 0) {
                // The divider and its two 10 dp gaps come before every row but the first, so no
                // rule sits above the first row or below the last.
                Spacer(Modifier.height(10.dp))
                GlassDivider()
                Spacer(Modifier.height(10.dp))
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all the width that the trailing pill or button
                // leaves, and maxLines = 1 keeps each line to a single row.
                Column(Modifier.weight(1f)) {
                    Text(
                        device.name.ifEmpty { device.model.ifEmpty { "未命名设备" } },
                        color = GlassColors.TextPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(2.dp))
                    // Empty parts are dropped before joining: model "A", os "Android 14" and an
                    // empty appVersion give "A · Android 14", and when all three are empty the
                    // line is blank.
                    Text(
                        listOf(device.model, device.os, device.appVersion.let { if (it.isEmpty()) "" else "v$it" })
                            .filter { it.isNotEmpty() }.joinToString(" · "),
                        color = GlassColors.TextMuted,
                        fontSize = 10.sp,
                        maxLines = 1,
                    )
                    // An online device shows 在线 in the success colour. Any other shows 最近 with
                    // lastSeen, or a dash when lastSeen is empty, in the hint colour. Both forms
                    // end with the device's used traffic.
                    Text(
                        (if (device.online) "在线" else "最近 " + device.lastSeen.ifEmpty { "—" }) +
                            " · 已用 " + formatBytes(device.usedBytes),
                        color = if (device.online) GlassColors.Success else GlassColors.TextHint,
                        fontSize = 10.sp,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.width(10.dp))
                if (device.current) {
                    StatusPill("本机", GlassColors.Success)
                } else {
                    // The result of removeDeviceAction is the button's click handler, built again
                    // each time the row composes.
                    IconTextButton(
                        "移除",
                        icon = Icons.Rounded.Delete,
                        color = GlassColors.Danger,
                        filled = false,
                        onClick = removeDeviceAction(viewModel, device),
                    )
                }
            }
        }
    }
}
