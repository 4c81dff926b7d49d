/*
 * Holds the one-tap actions, driven by the current tunnel state in VpnBus. toggle can stop
 * GlassVpnService, do nothing, start it directly, or open MainActivity with the
 * "glass_quick_connect" extra when VPN consent is still missing. Every activity launch is wrapped
 * in runCatching, so a failed launch is silently dropped.
 * reconnect is the node switch's stop, pause and start, shared by the app and the float ball.
 */
package com.talvino.control.core.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.talvino.control.MainActivity
import com.talvino.control.core.TunnelState
import kotlinx.coroutines.delay

/**
 * 一键连接 / 断开的快捷动作。
 */
object QuickActions {

    /** 连接优先：未连→连，已连/连接中→断，断开中忽略。 */
    fun toggle(ctx: Context) {
        when (VpnBus.state.value) {
            // STARTING also leads to stop, so a second tap cancels a connection that is still
            // coming up.
            TunnelState.ON, TunnelState.STARTING -> GlassVpnService.stop(ctx)
            // While stopping, a tap neither restarts nor stops again.
            TunnelState.STOPPING -> Unit
            else -> {
                // 未授权 VPN 则拉起主界面完成授权；已授权则直连
                if (runCatching { VpnService.prepare(ctx) }.getOrNull() != null) {
                    runCatching {
                        // NEW_TASK lets the launch work from a non-Activity context. CLEAR_TOP
                        // together with SINGLE_TOP reuses an existing MainActivity, which then
                        // receives the extra as a new intent.
                        ctx.startActivity(
                            Intent(ctx, MainActivity::class.java)
                                .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP,
                                )
                                .putExtra("glass_quick_connect", true),
                        )
                    }
                } else GlassVpnService.start(ctx)
            }
        }
    }

    /** 打开主界面，不主动连接。 */
    fun openApp(ctx: Context) {
        // Unlike toggle, no CLEAR_TOP is set and no extra is added, so the main screen opens
        // without starting a connection.
        runCatching {
            ctx.startActivity(
                Intent(ctx, MainActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                ),
            )
        }
    }

    /** 换节点后重连：断开，隔 1.2 秒再 [start]（应用内切换节点与悬浮球共用）。 */
    suspend fun reconnect(ctx: Context, start: () -> Unit = { GlassVpnService.start(ctx) }) {
        GlassVpnService.stop(ctx)
        delay(1_200)
        start()
    }
}
