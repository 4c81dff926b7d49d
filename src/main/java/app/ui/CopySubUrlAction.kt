/*
 * Copies the subscription URL from SubInfo to the clipboard as AnnotatedString text, then shows a
 * banner confirming that the subscription address was copied.
 */
package app.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

private fun CopySubUrlAction(
    clipboard: ClipboardManager,
    info: PanelApi.SubInfo,
    viewModel: AppViewModel
) {
    clipboard.setText(AnnotatedString(info.subUrl))
    viewModel.banner("订阅地址已复制")
}
