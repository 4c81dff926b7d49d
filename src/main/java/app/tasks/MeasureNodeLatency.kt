/*
 * Measures one node's latency: its entry is set to null while the ping runs and then replaced by
 * the result. Direct nodes are stored as 0 with no network call.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Net

class MeasureNodeLatency(
    private val model: AppViewModel,
    private val node: ProxyNode,
    private val nodeId: String
) {
    suspend fun run() {
        model._nodeLatency.value = model._nodeLatency.value + (nodeId to null)
        val latency = if (node.type == "direct") 0L else Net.tcpPing(node.host, node.port, 3500)
        model._nodeLatency.value = model._nodeLatency.value + (nodeId to latency)
    }
}
