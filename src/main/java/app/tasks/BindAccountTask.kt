/*
 * Binds an invite code to the account on the IO dispatcher while the view model's busy flag is
 * raised. It then reports the outcome as a banner and refreshes invite and subscription data only
 * on success.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BindAccountTask(
    viewModel: AppViewModel,
    settings: AppSettings,
    account: Account,
    inviteCode: String
) {
    // The busy flag is raised before the request starts and cleared as soon as it returns, before
    // the banner is posted.
    viewModel._busy.value = true
    val result = withContext(Dispatchers.IO) {
        (BindInviteTask(settings, account, inviteCode, null) as suspend kotlinx.coroutines.CoroutineScope.() -> com.talvino.control.core.net.PanelApi.Result)(this)
    }
    viewModel._busy.value = false
    // On success, an empty server message falls back to the built-in success text. On failure, the
    // error text is shown as is.
    viewModel.banner(
        if (result.ok) (result.message.ifEmpty { "绑定成功" })
        else result.error
    )
    if (result.ok) viewModel.refreshInviteAndSub()
}
