// An app composable that R8 merged into a lambda-group class (gaps/minified-names.tsv, B.Z1); the
// first commit has the call but not the body, so it is written from the call site.
package B

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.util.IconTextButton
import com.talvino.control.AppViewModel

/**
 * [classId] 1: the dismiss button of the kernel-log dialog (app.ui.ImportScreen action 2): copies the
 * log lines that [logs] holds to the clipboard and says so in the banner.
 */
class Z1(
    private val context: Context,
    private val viewModel: AppViewModel,
    private val logs: State<*>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        IconTextButton("复制全部", icon = l1.w_2.r(), onClick = {
            val text = (logs.value as List<*>).joinToString("\n")
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("kernel log", text))
            viewModel.banner("日志已复制")
        })
    }
}
