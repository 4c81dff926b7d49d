/*
 * Redeems a code for the account on the IO dispatcher while the busy flag is set. The server's
 * message or error is shown in a banner, and on success the account is synced again.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.net.PanelApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemCode(
    private val model: AppViewModel,
    private val settings: AppSettings,
    private val account: Account,
    private val code: String
) {
    suspend fun run() {
        model._busy.value = true
        val result = withContext(Dispatchers.IO, RedeemTask(settings, account, code, null) as suspend kotlinx.coroutines.CoroutineScope.() -> PanelApi.Result)
        model._busy.value = false
        val display = if (result.ok) {
            // A success with an empty message falls back to a default success text.
            result.message.ifEmpty { "兑换成功" }
        } else {
            result.error
        }
        model.banner(display)
        if (result.ok) {
            model.syncAccount(true)
        }
    }
}
