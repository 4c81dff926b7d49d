package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.util.IconTextButton
import com.talvino.control.AppViewModel

/**
 * [classId] 1: the dismiss button of the kernel-log dialog (app.ui.ImportScreen action 2): copies the
 * log lines that [logs] holds to the clipboard and says so in the banner.
 */
class KernelLogCopyButton(
    private val context: Context,
    private val viewModel: AppViewModel,
    private val logs: State<*>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        IconTextButton("复制全部", icon = Icons.Rounded.ContentCopy, onClick = {
            val text = (logs.value as List<*>).joinToString("\n")
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("kernel log", text))
            viewModel.banner("日志已复制")
        })
    }
}
