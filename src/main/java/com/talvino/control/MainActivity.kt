package com.talvino.control

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.talvino.control.core.Store
import com.talvino.control.core.vpn.GlassVpnService

class MainActivity : ComponentActivity() {
    /** VPN 授权结果：RESULT_OK 时连接。 */
    private val vpnConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) GlassVpnService.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Store.init(this)
        quickConnect(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        quickConnect(intent)
    }

    /** 快捷动作在未授权时带 glass_quick_connect 拉起本界面：先授权再连接。 */
    private fun quickConnect(i: Intent?) {
        if (i?.getBooleanExtra("glass_quick_connect", false) != true) return
        i.removeExtra("glass_quick_connect")
        val consent = VpnService.prepare(this)
        if (consent != null) vpnConsent.launch(consent) else GlassVpnService.start(this)
    }
}
