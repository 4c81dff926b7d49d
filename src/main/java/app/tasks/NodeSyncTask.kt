/*
 * Fetches the account, node list and block flags from the panel through ReportTask and applies
 * them to Store and the view model. A device block or a failed request ends the run early.
 * Otherwise it stores the account, replaces the node list, and stops a running or starting tunnel
 * if the active node is gone. Silent mode hides the error and success banners but not the
 * exhausted-traffic banner.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.PanelApi
import com.talvino.control.core.vpn.VpnBus

/**
 * 同步节点 / 套餐 · 以服务器为源。
 *
 * 向面板请求一次，收到最新 Account、节点列表与封禁状态，并据此更新本地状态；
 * 当前节点已不在服务器列表里时断开隧道。
 */
internal class NodeSyncTask(private val vm: AppViewModel, private val silent: Boolean, private val acc: Account) {
    suspend operator fun invoke() {
        val r = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, ReportTask(vm, acc, null) as suspend kotlinx.coroutines.CoroutineScope.() -> PanelApi.Result)
        if (r.deviceBlocked) {
            vm.markDeviceBlocked(r.error)
            return
        }
        if (!r.ok) {
            if (!silent) vm.banner(r.error)
            return
        }
        vm._deviceBlocked.value = false
        r.account?.let {
            // Keeps the local token and takes the per-device speed from the result before saving
            // the account.
            Store.setAccount(it.copy(token = acc.token, deviceSpeedKbps = r.deviceSpeedKbps))
        }
        // 同步后要保证延迟表不残留死节点缓存，以及隧道已跑时要看是否要断开：
        val activeId = Store.activeNodeId.value
        Store.replaceNodesFromServer(r.nodes)
        val stillHere = Store.nodes.value.any { it.id == activeId }
        if (!stillHere) {
            // 清掉延迟表里已下线节点的缓存
            vm._nodeLatency.value = vm._nodeLatency.value - (activeId ?: "")
            if (VpnBus.state.value == TunnelState.ON || VpnBus.state.value == TunnelState.STARTING) {
                vm.stopTunnel()
                vm.banner("当前节点已被管理员下线，连接已断开")
                VpnBus.log("[同步] 当前节点已从服务器移除，断开连接")
            }
        }
        if (r.blocked) {
            vm.banner("流量已用尽或账号被停用，已阻止连接")
        } else if (!silent) {
            vm.banner("同步完成 · ${r.nodes.size} 个套餐节点")
        }
        vm.refreshInviteAndSub()
    }
}
