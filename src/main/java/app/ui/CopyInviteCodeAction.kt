/*
 * Copies the invite code to the clipboard as an AnnotatedString and then shows a confirmation
 * banner through the view model, as a no-argument button callback.
 */
package app.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

internal class CopyInviteCodeAction(private val clipboard: ClipboardManager, private val info: PanelApi.InviteInfo, private val model: AppViewModel) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(info.code)); model.banner("邀请码已复制")
    }
}
