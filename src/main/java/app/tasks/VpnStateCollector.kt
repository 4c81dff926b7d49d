package app.tasks

import com.talvino.control.core.TunnelState
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.flow.first

/**
 * Suspend until the tunnel reports ON and return that state.
 */
suspend fun VpnStateCollector(): TunnelState =
    VpnBus.state.first { it == TunnelState.ON }
