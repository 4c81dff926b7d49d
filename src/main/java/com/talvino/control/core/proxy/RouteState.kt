package com.talvino.control.core.proxy

/**
 * 当前云端分流画像：连接前由界面侧写入（未登录或拉取失败时为 null），
 * 隧道服务生成自动分流配置时读取（XrayConfig.build(..., profile = RouteState.get())）。
 */
object RouteState {
    @Volatile private var profile: RouteProfile? = null

    fun set(profile: RouteProfile?) { this.profile = profile }

    fun get(): RouteProfile? = profile
}
