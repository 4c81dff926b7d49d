package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.formatBytes
import app.ui.glass.formatRate
import app.ui.util.UsageBar
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.ApkUpdater

/**
 * The update card's download line while the updater is not idle: what it is doing, in the
 * phase's colour, over a bar at the download's percentage. The card's button below acts on it
 * (pause, resume, install, download again), so [viewModel] is not needed here.
 */
@Composable
internal fun UpdateProgressView(progress: ApkUpdater.Progress, @Suppress("UNUSED_PARAMETER") viewModel: AppViewModel) {
    val size = if (progress.total > 0L) formatBytes(progress.total) else "?"
    val (text, color) = when (progress.phase) {
        ApkUpdater.Phase.IDLE -> "" to GlassColors.TextMuted
        ApkUpdater.Phase.CONNECTING -> "正在连接…" to GlassColors.Accent
        ApkUpdater.Phase.DOWNLOADING ->
            "下载中 ${formatBytes(progress.downloaded)} / $size · ${formatRate(progress.bytesPerSec)}" to GlassColors.Accent
        ApkUpdater.Phase.VERIFYING -> "正在校验安装包…" to GlassColors.Highlight
        ApkUpdater.Phase.READY -> "下载完成，可以安装" to GlassColors.Success
        ApkUpdater.Phase.PAUSED -> "已暂停 ${progress.percent}% · ${formatBytes(progress.downloaded)} / $size" to GlassColors.Warning
        ApkUpdater.Phase.ERROR -> progress.message.ifEmpty { "下载失败：未知原因" } to GlassColors.Danger
    }
    Text(text, color = color, fontSize = 11.sp, lineHeight = 15.sp)
    Spacer(Modifier.height(6.dp))
    UsageBar(progress.percent, color)
}
