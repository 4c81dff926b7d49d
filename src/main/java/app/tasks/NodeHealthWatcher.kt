package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Every 20 s, probe the active node while the tunnel is on. After two failed probes
 * in a row, switch to a healthy node. "direct" nodes are not probed.
 */
suspend fun NodeHealthWatcher(viewModel: AppViewModel) {
    // Any pause in probing resets the count, so only back-to-back failed probes of a running
    // tunnel trigger a switch.
    var failures = 0
    delay(20_000L)
    while (true) {
        if (VpnBus.state.value == TunnelState.ON) {
            val node = Store.nodes.value.find { it.id == Store.activeNodeId.value }
            if (node != null && node.type != "direct") {
                val latency = withContext(Dispatchers.IO) {
                    probeNodeHealth(node)
                }
                if (latency == null) {
                    // A null latency counts as a failed probe.
                    failures++
                    if (failures >= 2) {
                        viewModel.switchToHealthyNode(node.id)
                        // Reset so the new node needs two failures of its own before another
                        // switch.
                        failures = 0
                    }
                } else {
                    failures = 0
                }
            } else {
                failures = 0
            }
        } else {
            failures = 0
        }
        delay(20_000L)
    }
}
