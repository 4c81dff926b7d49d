package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Every minute, report traffic used through a panel package node while logged in
 * and the tunnel is on.
 */
suspend fun TrafficReporter(viewModel: AppViewModel) {
    var lastUpTotal = 0L
    var lastDownTotal = 0L
    delay(60_000L)
    while (true) {
        val account = Store.account.value
        // Logged out or tunnel off zeroes the baselines, so the next report measures from the
        // counters' full values.
        if (!account.loggedIn || VpnBus.state.value != TunnelState.ON) {
            lastUpTotal = 0L; lastDownTotal = 0L
            delay(60_000L)
            continue
        }
        val node = Store.nodes.value.find { it.id == Store.activeNodeId.value }
        // Moving the baselines up while on another node keeps that traffic out of the next package
        // report.
        if (node == null || node.source != "package") {
            // Only report traffic through a panel package node.
            lastUpTotal = VpnBus.up.value; lastDownTotal = VpnBus.down.value
            delay(60_000L)
            continue
        }
        val upNow = VpnBus.up.value; val downNow = VpnBus.down.value
        // Clamped at zero so a counter below its baseline never yields a negative amount.
        val u = (upNow - lastUpTotal).coerceAtLeast(0)
        val d = (downNow - lastDownTotal).coerceAtLeast(0)
        // Only report once a meaningful amount (4KB) of real traffic has been used.
        if (u + d < 4096) {
            // Baselines stay put, so small amounts add up: 3000 then 2000 more bytes are reported
            // together as 5000.
            delay(60_000L)
            continue
        }
        val result = withContext(Dispatchers.IO) {
            (TrafficReportTask(viewModel, account, u, d, null) as suspend kotlinx.coroutines.CoroutineScope.() -> com.talvino.control.core.net.PanelApi.Result)(this)
        }
        // Advance the counters once the report call has returned.
        lastUpTotal = upNow
        lastDownTotal = downNow
        if (result.deviceBlocked) viewModel.markDeviceBlocked(result.error)
        else if (result.ok) {
            val updated = result.account
            if (updated != null) {
                // Keep the current token and take the speed from the report, not from the returned
                // account.
                Store.setAccount(updated.copy(token = account.token, deviceSpeedKbps = result.deviceSpeedKbps))
            }
            if (result.blocked) { viewModel.banner("流量已用尽，正在断开连接"); viewModel.stopTunnel() }
        }
        delay(60_000L)
    }
}
