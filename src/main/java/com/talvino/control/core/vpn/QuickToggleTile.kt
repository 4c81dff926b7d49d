/*
 * Quick settings tile that mirrors the tunnel state held in VpnBus and flips it on tap.
 * onStartListening and onClick both end in render, which maps the current state to the tile's
 * active flag and label. requestRefresh asks the system to bind the tile again, so that
 * onStartListening runs.
 */
package com.talvino.control.core.vpn

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.talvino.control.core.TunnelState

/** 快捷设置磁贴：显示隧道状态，点按即 QuickActions.toggle。 */
class QuickToggleTile : TileService() {
    companion object {
        /** 隧道状态变化后请求系统刷新磁贴（TunnelStateCollector）。 */
        fun requestRefresh(ctx: Context) {
            runCatching { requestListeningState(ctx, ComponentName(ctx, QuickToggleTile::class.java)) }
        }
    }

    override fun onStartListening() { render() }

    override fun onClick() {
        QuickActions.toggle(this)
        render()
    }

    private fun render() {
        // When the system has no tile bound, qsTile is null and render returns without drawing.
        val t = qsTile ?: return
        val s = VpnBus.state.value
        t.state = when (s) {
            // STARTING already counts as active, while STOPPING already shows as inactive.
            TunnelState.ON, TunnelState.STARTING -> Tile.STATE_ACTIVE
            else -> Tile.STATE_INACTIVE
        }
        t.label = when (s) {
            TunnelState.ON -> VpnBus.activeName.value.ifEmpty { "已连接" }
            TunnelState.STARTING -> "连接中…"
            TunnelState.STOPPING -> "断开中…"
            TunnelState.ERROR -> "连接失败"
            TunnelState.OFF -> "未连接"
        }
        t.updateTile()
    }
}
