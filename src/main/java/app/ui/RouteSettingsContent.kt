/*
 * Renders the route-splitting settings card shown inside a lazy list item. On each recomposition
 * it reads the current AppSettings snapshot from settingsState, and it passes every user change to
 * a viewModel setter instead of changing the settings itself. The selected mode, conditional hints
 * and rule fields are redrawn from the new State value. appScanState only feeds the
 * domestic-bypass hint, and appPickerState is only ever set to true here, so closing the picker is
 * left to whoever observes it.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.GlassIcons
import app.ui.util.Divider
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.SubtitleText
import app.ui.util.SwitchSetting
import app.ui.util.TextInputField
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

/**
 * Puts the section title above a glass card and delegates the card body to RouteSettingsContent
 * with the same four inputs.
 */
@Composable
internal fun LazyItemScope.RouteSettingsSection(
    settingsState: State<AppSettings>,
    viewModel: AppViewModel,
    appScanState: IntState,
    appPickerState: MutableState<Boolean>,
) {
    SubtitleText("路由分流")
    GlassCard(
        cornerRadius = 24.dp,
        borderColor = GlassColors.Accent,
        contentPadding = PaddingValues(18.dp),
    ) {
        RouteSettingsContent(settingsState, viewModel, appScanState, appPickerState)
    }
}

@Composable
private fun ColumnScope.RouteSettingsContent(
    settingsState: State<AppSettings>,
    viewModel: AppViewModel,
    appScanState: IntState,
    appPickerState: MutableState<Boolean>,
) {
    Text(
        "决定哪些流量走节点。不确定就保持「全局」。",
        color = GlassColors.TextHint,
        fontSize = 11.sp,
    )
    Spacer(Modifier.height(10.dp))
    // The first value of each pair is the key that is compared with routeMode and passed to
    // setRouteMode; the second is the visible label.
    val modes = listOf(
        "global" to "全局代理",
        "perapp" to "仅代理所选应用",
        "bypass" to "排除所选应用",
        "direct" to "直连模式",
    )
    // chunked(2) turns the four modes into two rows of two buttons; an odd count would leave a
    // final one-item row.
    for (row in modes.chunked(2)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((mode, label) in row) {
                // Selection is recomputed per button from the current value, so an unrecognised
                // routeMode string highlights no button.
                val selected = settingsState.value.routeMode == mode
                IconTextButton(
                    label,
                    modifier = Modifier.weight(1f),
                    color = if (selected) GlassColors.Accent else GlassColors.TextMuted,
                    selected = selected,
                    onClick = { viewModel.setRouteMode(mode) },
                )
            }
            // Keep a lone button at half width
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
        Spacer(Modifier.height(8.dp))
    }
    Spacer(Modifier.height(8.dp))
    // The else branch reuses the global text, so an unrecognised mode still shows the global
    // description even though no button is selected.
    Text(
        when (settingsState.value.routeMode) {
            "global" -> "所有应用的流量都走代理节点。"
            "perapp" -> "只有勾选的应用走代理，其它应用直连。"
            "bypass" -> "勾选的应用不走代理，其余走代理。"
            "direct" -> "全部直连，仅用于验证隧道本身。"
            else -> "所有应用的流量都走代理节点。"
        },
        color = GlassColors.TextHint,
        fontSize = 10.sp,
    )
    Spacer(Modifier.height(12.dp))
    Divider(GlassColors.Accent)
    Spacer(Modifier.height(8.dp))

    // AI 自动选路：开=按目标网站自动挑节点；关=所有流量固定走当前节点
    if (settingsState.value.routeAuto) {
        // This branch only runs while routeAuto is true, so the switch shows on, its subtitle is
        // empty and the long explanation is placed below it.
        SwitchSetting("AI 自动选路 · 全自动", "", settingsState.value.routeAuto, viewModel::setRouteAuto)
        Text(
            "按目标网站与 IP 自动挑节点：视频走带宽线、游戏走低延迟线、AI/办公走稳定线。\n" +
                "分桶依据（都在手机本地完成）：\n" +
                "· 域名：TLS/HTTP 嗅探 + 全量 geosite 品牌库\n" +
                "· IP：域名解析结果 + 游戏/流媒体的固定网段\n" +
                "· 应用：按应用的域名与 IP 特征自动归类\n" +
                "命中某个桶就走该桶的 balancer，内核按实测延迟挑节点，某条线不通自动换。",
            modifier = Modifier.padding(top = 4.dp),
            color = GlassColors.TextHint,
            fontSize = 9.5.sp,
        )
    } else {
        // When off, the explanation moves into the switch subtitle and no extra text is drawn.
        SwitchSetting(
            "AI 自动选路",
            "已关闭：所有流量固定走当前节点。打开后按目标网站自动挑节点",
            settingsState.value.routeAuto,
            viewModel::setRouteAuto,
        )
    }

    Spacer(Modifier.height(10.dp))
    SwitchSetting(
        "上报域名统计（用于改进规则集）",
        "只上报「域名或 IP + 走的节点 + 次数」，不含网址路径、不含任何访问内容",
        settingsState.value.collectDomains,
    ) { viewModel.setCollectDomains(it) }

    Spacer(Modifier.height(12.dp))
    Divider(GlassColors.Accent)
    Spacer(Modifier.height(8.dp))

    SwitchSetting(
        "国内直连（推荐）",
        "域名 + IP + 应用 三层综合判断；首次开启会下载约 2MB 规则",
        settingsState.value.bypassCn,
    ) { viewModel.setBypassCn(it) }

    if (settingsState.value.bypassCn) {
        // Negative count means the app scan has not finished yet
        val scan = appScanState
        // Maps the scan count to a hint: -1 gives the scanning text, 0 gives the no-match text,
        // and 5 gives the text naming 5 recognised apps.
        val appHint = when {
            scan.intValue < 0 -> "应用扫描中…"
            scan.intValue == 0 -> "应用层未匹配到国内 App（仍按域名 + IP 判断）"
            else -> "应用层已识别 ${scan.intValue} 个国内 App，直接联网不走隧道"
        }
        Text(
            "三层判断已开启：\n" +
                "· 域名 geosite:cn\n" +
                "· IP geoip:cn（域名解析不出时按 IP 兜底）\n" +
                "· $appHint",
            modifier = Modifier.padding(top = 2.dp),
            color = GlassColors.TextHint,
            fontSize = 9.5.sp,
        )
    }

    // 应用多选：仅 perapp / bypass 模式显示
    if (settingsState.value.routeMode == "perapp" || settingsState.value.routeMode == "bypass") {
        // Splitting an empty string yields one blank element, so blanks are filtered when
        // counting: "" counts 0 and "a,,b," counts 2; a repeated name is counted twice.
        val apps = settingsState.value.routeApps.split(',')
        val label = "选择应用（已选 ${apps.count { it.isNotBlank() }}）"
        Spacer(Modifier.height(10.dp))
        IconTextButton(
            label,
            modifier = Modifier.fillMaxWidth(),
            icon = GlassIcons.AppPicker,
            color = GlassColors.AccentSoft,
            selected = false,
            onClick = { appPickerState.value = true },
        )
    }

    // 直连规则
    Spacer(Modifier.height(12.dp))
    Divider(GlassColors.Accent)
    Spacer(Modifier.height(10.dp))
    val directRules = settingsState.value.directRules
    // Local editable copies keep the text field responsive; keying remember on the stored text
    // recreates each copy whenever the settings value changes from elsewhere.
    val directState = remember(directRules) { mutableStateOf(settingsState.value.directRules) }
    val blockRules = settingsState.value.blockRules
    val blockState = remember(blockRules) { mutableStateOf(settingsState.value.blockRules) }
    // Each edit updates the local copy first and then calls the setter, so setDirectRules runs on
    // every keystroke with the full multi-line text.
    TextInputField(
        value = directState.value,
        onValueChange = { directState.value = it; viewModel.setDirectRules(it) },
        label = "直连规则（域名或 IP，每行一条）",
        placeholder = "cn.example.com\n192.168.1.0/24",
        singleLine = false,
        minLines = 2,
    )

    // 屏蔽规则
    Spacer(Modifier.height(8.dp))
    // Mirrors the direct-rules field, writing blockState and calling setBlockRules on every
    // keystroke.
    TextInputField(
        value = blockState.value,
        onValueChange = { blockState.value = it; viewModel.setBlockRules(it) },
        label = "拦截规则（广告/跟踪域名）",
        placeholder = "ads.example.com",
        singleLine = false,
        minLines = 2,
    )
    Text(
        "直连规则里的域名/IP 不走节点；拦截规则直接丢弃请求。\n" +
            "内置屏蔽：政府站点（.gov / .gov.cn / .gov.hk / .gov.mo），一律丢弃。",
        modifier = Modifier.padding(top = 6.dp),
        color = GlassColors.TextHint,
        fontSize = 10.sp,
    )
}
