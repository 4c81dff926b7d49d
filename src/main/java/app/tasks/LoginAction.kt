/*
 * Signs in with a code against a server, running the panel call on the IO dispatcher while the
 * busy flag is set. A successful result updates the stored account, replaces the nodes and pings
 * them, clears the device-blocked flag, and starts the device, invite and subscription refreshes.
 * A failure only shows a banner.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.Store
import com.talvino.control.core.net.PanelApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginAction(
    private val model: AppViewModel,
    private val code: String,
    private val server: String
) {
    suspend fun run() {
        model._busy.value = true
        val result = withContext(Dispatchers.IO, LoginTask(model, code, server, null) as suspend kotlinx.coroutines.CoroutineScope.() -> PanelApi.Result)

        // Busy is cleared before the ok check, so both the failure path and the success path leave
        // it false.
        model._busy.value = false
        if (!result.ok) {
            model.banner(result.error.ifEmpty { "登录失败" })
            return
        }
        val account = result.account
        if (account != null) {
            val existingToken = (Store.account.value as Account).token
            // An empty token from the server keeps the token already stored; for example, a result
            // with token "" retains the current token.
            val token = account.token.ifEmpty { existingToken }
            Store.setAccount(account.copy(token = token, deviceSpeedKbps = result.deviceSpeedKbps))
        }
        if (result.nodes.isNotEmpty()) {
            Store.replaceNodesFromServer(result.nodes)
            model.pingNodes()
        }
        model._deviceBlocked.value = false
        val display = account?.display ?: code
        model.banner("已登录：${display} · 同步 ${result.nodes.size} 个节点")
        if (result.error.isNotEmpty()) {
            model.banner(result.error)
        }
        model.refreshDevices()
        model.refreshInviteAndSub()
    }
}
