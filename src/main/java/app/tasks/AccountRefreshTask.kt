/*
 * Runs an order request of the given type on the IO dispatcher and shows its message as a banner.
 * When the request succeeds, it also re-syncs the account silently.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AccountRefreshTask(viewModel: AppViewModel, account: Account, type: Int) {
    val result = withContext(Dispatchers.IO) {
        (OrderTask(viewModel, account, type, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Pair<*, *>)(this)
    }
    val ok = result.first as Boolean
    val message = result.second as String
    viewModel.banner(message)
    // The re-sync runs only after the banner is posted, and only when the pair's first element is
    // true.
    if (ok) viewModel.syncAccount(silent = true)
}
