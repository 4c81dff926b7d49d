/*
 * Does the same clipboard copy of SubInfo.subUrl, but its banner also tells the user the address
 * can be imported into any proxy app.
 */
package app.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

private fun CopySubUrlHintAction(
    clipboard: ClipboardManager,
    info: PanelApi.SubInfo,
    viewModel: AppViewModel,
) {
    clipboard.setText(AnnotatedString(info.subUrl))
    viewModel.banner("订阅地址已复制，导入到任意代理软件即可")
}
