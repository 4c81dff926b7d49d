package com.talvino.control

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.lifecycleScope
import app.tasks.MainContent
import app.tasks.NotificationPermissionTask
import app.tasks.VpnResultHandler
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    val viewModel = viewModels<AppViewModel>()

    /** VPN 授权结果 → VpnResultHandler（RESULT_OK 时连接）。 */
    private val vpnConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        VpnResultHandler(1, viewModel.value)(it)
    }

    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Store.init(this)
        setContent { MainContent(this, 1)(currentComposer, 0) }
        lifecycleScope.launch(block = NotificationPermissionTask(notificationPermission, null) as suspend CoroutineScope.() -> Unit)
        val s = Store.settings.value
        if (!quickConnect(intent) && s.autoConnectLaunch && VpnBus.state.value == TunnelState.OFF && VpnService.prepare(this) == null) {
            viewModel.value.startTunnel()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        quickConnect(intent)
    }

    /** 控制台的拨盘：未连→连（需要时先授权），已连 / 连接中→断。 */
    fun toggleTunnel() {
        when (VpnBus.state.value) {
            TunnelState.ON, TunnelState.STARTING -> viewModel.value.stopTunnel()
            TunnelState.STOPPING -> Unit
            else -> VpnService.prepare(this)?.let { vpnConsent.launch(it) } ?: viewModel.value.startTunnel()
        }
    }

    /** 快捷动作在未授权时带 glass_quick_connect 拉起本界面：先授权再连接。 */
    private fun quickConnect(i: Intent?): Boolean {
        if (i?.getBooleanExtra("glass_quick_connect", false) != true) return false
        i.removeExtra("glass_quick_connect")
        if (VpnBus.state.value == TunnelState.OFF || VpnBus.state.value == TunnelState.ERROR) toggleTunnel()
        return true
    }
}
