/*
 * Adds one lazy-list item where the user can start a network diagnosis against a typed URL, a
 * quick self test, or a diagnosis with upload, each through AppViewModel. The card then shows
 * progress and report data that the view model exposes through the State objects passed in. While
 * isDiagnosing is true, all three start buttons are disabled and resultText is shown as progress.
 * Once reportLines is non-empty, each line is coloured by its leading marker. The copy and share
 * actions turn reportText, or the joined lines when it is empty, into clipboard or share-sheet
 * text through the application Context.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts
import app.ui.util.GlassCard
import app.ui.util.IconTextButton as GlassFlatButton
import app.ui.util.SectionTitle
import app.ui.util.TextInputField as GlassTextField
import com.talvino.control.AppViewModel

/**
 * 诊断与自检分节：快速自检 + 开始诊断（按输入的网址）+ 诊断并上传。
 * 有结果时用 ✓/✗/! 标记的彩色清单 + 结论 + 建议展示，并可复制/分享报告。
 */
internal fun LazyListScope.diagnosisSection(
    viewModel: AppViewModel,
    isDiagnosing: State<Boolean>,
    resultText: State<String>,
    reportLines: State<List<String>>,
    reportText: State<String>,
    appContext: Context
) {
    // The State values are read inside this item's lambda, so the whole card recomposes as one
    // list entry whenever any of them changes.
    item {
        SectionTitle("诊断与自检")
        GlassCard(
            cornerRadius = 24.dp,
            accent = GlassColors.Success,
            contentPadding = PaddingValues(18.dp)
        ) {
            Text(
                "先「快速自检」看本机组件，再「开始诊断」测网络：\n本地组件 → 面板 → DNS → 直连 → 节点 → 出口 IP。\n每项用 ✓ / ✗ / ! 标记，最后给出可执行的建议。",
                fontSize = 11.sp, color = GlassColors.TextHint
            )
            Spacer(Modifier.height(10.dp))
            // remember keeps the typed URL across recompositions. If the lazy item is disposed,
            // for example by scrolling far away, the URL is lost and the field returns to the
            // preset address.
            var urlInput by remember { mutableStateOf("https://www.baidu.com") }
            GlassTextField(
                value = urlInput, onValueChange = { urlInput = it },
                label = "要测试的网址", singleLine = true,
                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Uri)
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The label and the enabled flag both read isDiagnosing, so starting any run locks
                // all three start buttons until the view model clears the flag. The URL is passed
                // exactly as typed, with no trimming or validation here.
                GlassFlatButton(if (isDiagnosing.value) "诊断中…" else "开始诊断", modifier = Modifier.weight(1f),
                    icon = Icons.Outlined.NetworkCheck, tint = GlassColors.Success,
                    enabled = !isDiagnosing.value, onClick = { viewModel.runDiagnosis(urlInput) })
                GlassFlatButton("快速自检", modifier = Modifier.weight(1f),
                    icon = Icons.Outlined.Checklist, tint = GlassColors.AccentAlt,
                    enabled = !isDiagnosing.value, onClick = { viewModel.runSelfTest() })
            }
            Spacer(Modifier.height(8.dp))
            GlassFlatButton("诊断并上传到服务器", icon = Icons.Outlined.Share, tint = GlassColors.Accent,
                enabled = !isDiagnosing.value, onClick = { viewModel.runDiagnosisAndUpload(urlInput) },
                modifier = Modifier.fillMaxWidth())

            if (isDiagnosing.value) {
                Spacer(Modifier.height(8.dp))
                // An empty resultText falls back to the placeholder, so the progress line is never
                // blank while a run is active.
                Text(resultText.value.ifEmpty { "诊断中…" }, fontSize = 10.sp, color = GlassColors.TextSecondary)
            }

            // 诊断清单：按行首 ✓/✗/!/结论/建议 标色，下方是图例和复制/分享按钮
            if (reportLines.value.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                // Each report line becomes its own Text. Only the first characters decide its
                // colour: "✓ DNS" is green, "✗ node" is red, and "! exit" is amber. A line that
                // begins with a space or any other character is grey.
                reportLines.value.forEach { line ->
                    // 按行首标记选颜色
                    fun tint(): androidx.compose.ui.graphics.Color = when {
                        line.startsWith("✓") -> GlassColors.Success
                        line.startsWith("✗") -> GlassColors.Danger
                        line.startsWith("!") -> GlassColors.Warning
                        line.startsWith("结论") -> GlassColors.Success
                        line.startsWith("建议") -> GlassColors.Warning
                        else -> GlassColors.TextSecondary
                    }
                    Text(
                        text = line,
                        modifier = Modifier.padding(vertical = 1.dp),
                        color = tint(), fontSize = 10.sp,
                        fontFamily = GlassFonts.Mono
                    )
                }
                // The legend is shown only together with a non-empty report.
                Text("✓ 正常　✗ 失败　! 需注意　· 仅供参考", fontSize = 9.sp, color = GlassColors.TextHint,
                    modifier = Modifier.padding(top = 4.dp))

                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Both lambdas read .value when clicked, so they copy or share the report as
                    // it is at click time, not as it was at composition.
                    GlassFlatButton("复制报告", modifier = Modifier.weight(1f),
                        icon = Icons.Default.ContentCopy, tint = GlassColors.AccentAlt,
                        onClick = { copyReport(appContext, viewModel, reportText.value, reportLines.value) })
                    GlassFlatButton("分享报告", modifier = Modifier.weight(1f),
                        icon = Icons.Outlined.Share, tint = GlassColors.Warning,
                        onClick = { shareReport(reportText.value, reportLines.value, appContext) })
                }
            }
        }
    }
}

/**
 * 把当前诊断结果复制到剪贴板（优先用完整报告文本，没有就用结果行）。
 */
private fun copyReport(
    appContext: Context,
    viewModel: AppViewModel,
    reportText: String,
    reportLines: List<String>
) {
    // The full report text wins. When it is empty, the lines are joined with newlines, so ["✓ a",
    // "✗ b"] becomes "✓ a\n✗ b".
    val text = reportText.ifEmpty { reportLines.joinToString("\n") }
    // When both sources are empty, a banner is shown and the function returns before the clipboard
    // is touched.
    if (text.isEmpty()) return run { viewModel.banner("暂无可复制的诊断结果") }
    (appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("diagnose_report", text))
    // The confirmation banner appears only after setPrimaryClip has been called.
    viewModel.banner("诊断结果已复制")
}

/**
 * 调系统分享面板，把诊断报告文本分享出去。
 */
private fun shareReport(
    reportText: String,
    reportLines: List<String>,
    appContext: Context
) {
    // Uses the same fallback as copyReport. Unlike copyReport, an empty result returns silently,
    // with no banner.
    val text = reportText.ifEmpty { reportLines.joinToString("\n") }
    if (text.isEmpty()) return
    val intent = Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }, "分享诊断报告").apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    appContext.startActivity(intent)
}
