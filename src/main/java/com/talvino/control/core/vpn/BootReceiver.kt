/*
 * Starts the tunnel after the device boots, but only if auto-start is on, VPN consent was already
 * granted and the account is not blocked. It reads persisted settings and account state from
 * Store, and it logs each reason for skipping to VpnBus.
 */
package com.talvino.control.core.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store

/**
 * 开机 / 快速开机自启：开启「开机自启」且已授权、非停用时，开机自动拉起隧道。
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast action returns at once. The second action string is also accepted as
        // a boot signal.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED && intent.action != "android.intent.action.QUICKBOOT_POWERON") return
        // Store is initialised here, before its settings and account values are read.
        Store.init(context)
        val s: AppSettings = Store.settings.value
        if (!s.autoStart) return
        // A non-null result from prepare means user consent is still needed.
        if (VpnService.prepare(context) != null) { // 未授权 VPN → 跳过（不弹系统对话框）
            VpnBus.log("[自启] 未授权 VPN，跳过自动连接")
            return
        }
        val account: Account = Store.account.value
        if (account.blocked) {
            VpnBus.log("[自启] 额度不足或被停用，跳过")
            return
        }
        VpnBus.log("[自启] 开机自动连接")
        GlassVpnService.start(context)
    }
}
