/*
 * Pings every non-direct node in the stored list one after another with a 3500 ms TCP timeout.
 * Each result goes into the latency map as soon as it arrives.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.Store
import com.talvino.control.core.net.Net
import java.util.Collections

class MeasureAllLatency(private val model: AppViewModel) {
    suspend fun run() {
        (Store.nodes.value as List<ProxyNode>).forEach { node ->
            if (node.type != "direct") {
                val latency = Net.tcpPing(node.host, node.port, 3500)
                // The map is read again after each ping and copied, so the state gets a new map
                // instead of a mutated one; an empty map becomes a singleton.
                val current = model._nodeLatency.value as Map<String, Long?>
                val next = if (current.isEmpty()) {
                    Collections.singletonMap(node.id, latency)
                } else {
                    val mutable = LinkedHashMap(current)
                    mutable[node.id] = latency
                    mutable
                }
                model._nodeLatency.value = next
            }
        }
    }
}
