/*
 * Puts the invite URL on the clipboard and then raises a banner through the view model; it is
 * passed as a no-argument button callback.
 */
package app.ui

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

internal class CopyInviteLinkAction(private val clipboard: ClipboardManager, private val info: PanelApi.InviteInfo, private val model: AppViewModel) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(info.inviteUrl)); model.banner("邀请链接已复制，发给好友注册即可")
    }
}
