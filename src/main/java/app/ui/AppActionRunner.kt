/*
 * Maps a numeric action code to one AppViewModel call, or a short sequence of calls, so a single
 * click-callback type can serve many buttons.
 */
package app.ui

import com.talvino.control.AppViewModel
import com.talvino.control.core.vpn.VpnBus

/** 按编号执行一项 AppViewModel 操作的点击回调。 */
internal class AppActionRunner(private val viewModel: AppViewModel, private val action: Int) : () -> Unit {
    override operator fun invoke() {
        // Any code without its own case, including negative numbers or numbers above 18, falls
        // through to refreshDevices. Codes 5, 6 and 8 all call downloadUpdate, and codes 10, 15
        // and 16 all call syncAccount(false).
        when (action) {
            0 -> viewModel.checkUpdate(true, false)
            1 -> viewModel.checkEgress()
            2 -> viewModel.pingNodes()

            3 -> viewModel.checkUpdate(false, false)
            4 -> viewModel.cancelUpdate()
            5 -> viewModel.downloadUpdate()
            6 -> viewModel.downloadUpdate()
            // The two calls run back to back on the caller's thread: discardUpdate first, then
            // downloadUpdate.
            7 -> { viewModel.discardUpdate(); viewModel.downloadUpdate() }
            8 -> viewModel.downloadUpdate()

            9 -> viewModel.updateAllSubscriptions(false)
            10 -> viewModel.syncAccount(false)

            // Logs are cleared through VpnBus directly, not through the view model; the banner
            // only confirms the action.
            11 -> { VpnBus.clearLogs(); viewModel.banner("内核日志已清空") }
            12 -> viewModel.uploadKernelLog()
            13 -> viewModel.runSelfTest()

            14 -> viewModel.loadPlans(true)
            15 -> viewModel.syncAccount(false)
            16 -> viewModel.syncAccount(false)

            17 -> viewModel.logoutAccount()
            18 -> { viewModel.syncAccount(false); viewModel.refreshInviteAndSub() }
            else -> viewModel.refreshDevices()
        }
    }
}
