/*
 * Renders the software update section as a lazy list item: a glass card with version rows, an
 * optional changelog and download progress, and one full-width button. It reads three states:
 * update info, download progress and whether a check is running. On each recomposition a priority
 * chain over these states picks the button's label, enabled flag and action. Each action is an
 * AppActionRunner bound to the view model with an integer code.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.icons.AppIcons
import app.ui.glass.GlassColors
import app.ui.util.ComposeUtils
import app.tasks.UpdateInfo
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.ApkUpdater

internal class UpdateSectionContent(
    val versionState: State<UpdateInfo>,
    val progressState: State<ApkUpdater.Progress>,
    val checkingState: State<Boolean>,
    val context: Context,
    val viewModel: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ComposeUtils.SubtitleText("软件更新")
        // The Accent background appears only when no update is available and the phase is IDLE. An
        // available update, or any non-idle phase, switches the card to Highlight.
        val background =
            if (!versionState.value.isUpdateAvailable && progressState.value.phase == ApkUpdater.Phase.IDLE) {
                GlassColors.Accent
            } else {
                GlassColors.Highlight
            }
        ComposeUtils.GlassCard(
            cornerRadius = 24.dp,
            background = background,
            contentPadding = PaddingValues(18.dp),
        ) {
            val info by versionState
            val progress by progressState
            ComposeUtils.InfoRow("当前版本", "v3.0.32 (code 51)", GlassColors.TextPrimary)
            // A versionCode of 0 means no server info has arrived yet, so a placeholder is shown
            // instead of a "v<name> (code <n>)" string. The value is highlighted only when an
            // update is available.
            ComposeUtils.InfoRow(
                "服务端版本",
                if (info.versionCode == 0) {
                    "未获取"
                } else {
                    "v${info.versionName} (code ${info.versionCode})"
                },
                if (info.isUpdateAvailable) GlassColors.Highlight else GlassColors.TextSecondary,
            )
            // A size of 0 or less hides the package size row.
            if (info.size > 0L) {
                ComposeUtils.InfoRow("包大小", ComposeUtils.formatBytes(info.size), GlassColors.TextSecondary)
            }
            if (info.changelog.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    info.changelog,
                    modifier = Modifier.fillMaxWidth(),
                    color = GlassColors.TextSecondary,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
            }
            // The progress view is shown for any phase other than IDLE.
            if (progress.phase != ApkUpdater.Phase.IDLE) {
                Spacer(Modifier.height(12.dp))
                UpdateProgressView(
                    progress,
                    viewModel,
                )
            }

            Spacer(Modifier.height(12.dp))
            // Ready is true if the phase is READY or if ApkUpdater.readyApk returns non-null for
            // the server versionName. Because of the second check, ready can hold while the phase
            // is IDLE.
            val ready =
                progress.phase == ApkUpdater.Phase.READY ||
                    ApkUpdater.readyApk(
                        context,
                        info.versionName,
                    ) != null

            // The icon and color depend only on isUpdateAvailable, not on the progress state.
            val icon = if (info.isUpdateAvailable) AppIcons.download() else AppIcons.refresh()
            val color = if (info.isUpdateAvailable) GlassColors.Highlight else GlassColors.Accent

            // 按钮文字与动作随检查、校验、下载与安装状态切换
            var enabled = true
            val label: String
            val action: () -> Unit
            // The first matching branch wins. VERIFYING is checked before running, so verification
            // always disables the button. Running is checked before ready, so an active download
            // shows pause even when a ready package exists.
            if (!info.isUpdateAvailable) {
                label = if (checkingState.value) "检查中…" else "检查更新"
                enabled = !checkingState.value
                // The integer selects which viewModel operation AppActionRunner runs.
                action = AppActionRunner(viewModel, 3)
            } else if (progress.phase == ApkUpdater.Phase.VERIFYING) {
                // This is a no-op, since the button is disabled during verification.
                action = {}
                label = "校验中…"
                enabled = false
            } else if (progress.running) {
                label = "暂停下载 ${progress.percent}%"
                action = AppActionRunner(viewModel, 4)
            } else if (ready) {
                action = AppActionRunner(viewModel, 5)
                label = "立即安装"
            } else if (progress.pausable && progress.downloaded > 0L) {
                label = "继续下载 ${progress.percent}%"
                action = AppActionRunner(viewModel, 6)
            } else if (progress.phase == ApkUpdater.Phase.ERROR) {
                action = AppActionRunner(viewModel, 7)
                label = "重新下载"
            } else {
                action = AppActionRunner(viewModel, 8)
                label = "下载更新"
            }
            // The wrapper lambda is remembered per action, so it is rebuilt whenever action
            // compares unequal to the previous one.
            val onClick = remember(action) { { action() } }
            ComposeUtils.IconTextButton(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                icon = icon,
                color = color,
                enabled = enabled,
                onClick = onClick,
            )
        }
    }
}
