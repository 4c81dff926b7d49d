/*
 * Prepares routing before the VPN starts. The fetched profile is stored in RouteState, including
 * null when the account is logged out or nothing came back. The VPN log then gets either the
 * bucket and node counts with a data-sufficiency note, or a single-node notice.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.Store
import com.talvino.control.core.proxy.RouteState
import com.talvino.control.core.vpn.GlassVpnService
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetch the routing profile when logged in, log the outcome, then bring the tunnel up.
 */
suspend fun RouteProfileLoader(viewModel: AppViewModel, account: Account) {
    val settings = Store.settings.value
    // A logged-out account skips the network fetch entirely, so the profile stays null and the log
    // announces single-node mode.
    val profile = if (account.loggedIn) {
        withContext(Dispatchers.IO, RouteProfileTask(settings, null) as suspend kotlinx.coroutines.CoroutineScope.() -> com.talvino.control.core.proxy.RouteProfile?)
    } else null
    RouteState.set(profile)
    VpnBus.log(
        if (profile != null)
            "[路由] 画像已就绪：${profile.buckets.size} 个业务桶 / ${profile.nodes.size} 个节点" +
                "（${if (profile.dataSufficient) "数据充足" else "数据不足，先按先验排序"}）"
        else "[路由] 未取到画像，本次按单节点模式连接"
    )
    // The service is started only after RouteState has been set, so the stored profile is already
    // in place when it starts.
    GlassVpnService.start(viewModel.getApplication<android.app.Application>())
}
