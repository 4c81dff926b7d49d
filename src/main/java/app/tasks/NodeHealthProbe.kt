package app.tasks

import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Net

// TCP-ping a node with a 2.5 s timeout.
suspend fun probeNodeHealth(node: ProxyNode): Long? =
    Net.tcpPing(node.host, node.port, timeoutMs = 2500)
