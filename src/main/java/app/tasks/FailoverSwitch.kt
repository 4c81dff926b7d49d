/*
 * Probes the other nodes in list order over TCP and makes the first reachable one active. It then
 * records an auto-switch event and restarts the tunnel on that node. Progress and outcome go to
 * the banner and the failover note. If there are no candidates, or none of them responds, it stops
 * without changing the active node.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.Store
import com.talvino.control.core.vpn.VpnBus

/**
 * 故障自动切换。
 *
 * 行为：
 *   1. 取套餐内其它节点（排除失效节点和 `direct`），按顺序做连通性试探；
 *   2. 选中第一个通的节点 → Store.setActive；
 *   3. 顶部横幅 + AppViewModel._failoverNote 记录原因和新节点，随后断开隧道、稍等后重连；
 *   4. 没有备用节点或全部节点都不通：在 _failoverNote 和横幅里说明。
 */
internal class FailoverSwitch(
    private val vm: AppViewModel,
    private val failedNodeId: String,
) {
    suspend operator fun invoke() {
        val candidates = Store.nodes.value.filter { it.id != failedNodeId && it.type != "direct" }
        if (candidates.isEmpty()) {
            vm._failoverNote.value = "当前节点不可用，且没有备用节点"
            vm.banner("当前节点不可用，没有备用节点可切")
            return
        }
        val failedName = Store.nodes.value.find { it.id == failedNodeId }?.name
        vm.banner("节点 $failedName 不可用，正在切换…")
        // 逐个试探候选节点，取第一个有延迟结果的
        var target: ProxyNode? = null
        var targetLatency: Long? = null
        for (n in candidates) {
            val ms = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                // A node with a blank host or no port counts as unreachable, and the loop moves on
                // to the next one.
                val server = n.host.ifBlank { null } ?: return@withContext null
                val port = n.port ?: return@withContext null
                com.talvino.control.core.net.UserLatency.tcpProbe(server, port)
            }
            if (ms != null) {
                target = n
                targetLatency = ms
                break
            }
        }
        if (target == null) {
            vm._failoverNote.value = "所有节点都探测不通，请检查网络"
            vm.banner("所有节点都探测不通")
            return
        }
        Store.setActive(target.id)
        val finalTarget = target
        // AutoSwitchEvent runs as a suspend lambda on the IO dispatcher, after the active node has
        // already been switched.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            (AutoSwitchEvent(vm, finalTarget, targetLatency, failedNodeId, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean)(this)
        }
        vm._failoverNote.value = "已自动切换到 ${target.name}（${targetLatency}ms）"
        VpnBus.log("[故障切换] ${target.name} 可用（${targetLatency}ms），重连中")
        // The tunnel stops, waits 1.2 seconds, and then starts again, so it comes back up on the
        // newly active node.
        vm.stopTunnel()
        kotlinx.coroutines.delay(1_200)
        vm.startTunnel()
    }
}
