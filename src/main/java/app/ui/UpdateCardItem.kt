/*
 * Builds a lazy-list item that shows an available app update as a tappable glass card, driven by
 * two Compose State holders: download progress and update info. Reading their values inside the
 * lambda makes the card recompose whenever either changes. The progress phase and running flag
 * decide the title, the subtitle, the right-hand label and whether a progress bar appears. Taps go
 * to AppActionRunner together with the view model.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tasks.UpdateInfo
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts
import app.ui.icons.updateIcon
import app.ui.util.ComposeUtils
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.ApkUpdater
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight

/**
 * The States themselves are captured rather than their current values, so every composition reads
 * fresh progress and info.
 */
fun updateCardItem(
    progress: State<ApkUpdater.Progress>,
    info: State<UpdateInfo>,
    viewModel: AppViewModel
): @Composable LazyItemScope.() -> Unit = {

    ComposeUtils.GlassCard(
        cornerRadius = 22.dp,
        border = SolidColor(GlassColors.Accent),
        onClick = AppActionRunner(viewModel, 0),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 13.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(updateIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = GlassColors.Accent)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                // Both title variants include versionName; only the running flag decides which
                // prefix is used.
                val version = if (progress.value.running) "正在下载 v${info.value.versionName}"
                              else "新版本 v${info.value.versionName}"
                Text(version, color = GlassColors.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(2.dp))
                // Branch order matters: running is checked first, so an active download always
                // shows byte counts and rate, whatever the phase says.
                val sub = when {
                    progress.value.running -> {
                        val p = progress.value
                        "${ComposeUtils.formatBytes(p.downloaded)} / ${ComposeUtils.formatBytes(p.total)} · ${ComposeUtils.formatRate(p.bytesPerSec)}"
                    }
                    progress.value.phase == ApkUpdater.Phase.PAUSED ->
                        "已暂停 ${progress.value.percent}% · 轻触继续"
                    progress.value.phase == ApkUpdater.Phase.ERROR ->
                        "下载失败 · 轻触重试"
                    else -> {
                        // A size of zero or less is treated as unknown, and the literal APK is
                        // shown instead of a formatted size.
                        val sz = info.value.size
                        "轻触立即更新 · ${if (sz > 0L) ComposeUtils.formatBytes(sz) else "APK"}"
                    }
                }
                Text(sub, color = GlassColors.TextSecondary, fontSize = 11.sp, maxLines = 1)
            }
            // A percentage is shown only while running; otherwise a fixed label takes its place.
            val pct = if (progress.value.running) "${progress.value.percent}%" else "更新"
            Text(pct, color = GlassColors.Accent, fontSize = 12.sp, fontFamily = GlassFonts.Mono)
        }
        // The bar is hidden only in IDLE; the ERROR phase draws it in the Danger colour.
        if (progress.value.phase != ApkUpdater.Phase.IDLE) {
            Spacer(Modifier.height(9.dp))
            ComposeUtils.UsageBar(
                progress.value.percent,
                if (progress.value.phase == ApkUpdater.Phase.ERROR) GlassColors.Danger else GlassColors.Accent
            )
        }
    }
}
