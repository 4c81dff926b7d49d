package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import kotlinx.coroutines.delay

/**
 * Every two minutes, re-sync the account while logged in.
 */
suspend fun AccountSyncLoop(viewModel: AppViewModel) {
    // The first sync waits two minutes, and logged-out cycles still wait before rechecking.
    delay(2 * 60_000L)
    while (true) {
        if (Store.account.value.loggedIn) viewModel.syncAccount(silent = true)
        delay(2 * 60_000L)
    }
}
