package com.talvino.control.core

/** 隧道状态（VpnBus.state） */
enum class TunnelState { OFF, STARTING, ON, STOPPING, ERROR }
