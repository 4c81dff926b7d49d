/*
 * Process-wide tunnel status that callers update through setters and observers collect as
 * read-only StateFlows. markStarted zeroes traffic and the error at session start, while reset
 * sets the state to OFF and clears traffic, start time and name but keeps the error and the logs.
 * Each log line replaces the list with a new capped copy.
 */
package com.talvino.control.core.vpn

import android.util.Log
import com.talvino.control.core.TunnelState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 进程内单例总线：用 StateFlow 对外暴露隧道状态、日志与流量。
 */
object VpnBus {
    /**
     * Upper bound on retained log lines; the oldest lines are dropped first.
     */
    private const val MAX = 500

    private val _state = MutableStateFlow(TunnelState.OFF)
    val state: StateFlow<TunnelState> = _state.asStateFlow()

    private val _logs = MutableStateFlow<List<String>>(emptyList())
    val logs: StateFlow<List<String>> = _logs.asStateFlow()

    private val _activeName = MutableStateFlow("")
    val activeName: StateFlow<String> = _activeName.asStateFlow()

    // 流量：up/down 为累计值，速率为与上次上报的差值
    private val _up = MutableStateFlow(0L)
    val up: StateFlow<Long> = _up.asStateFlow()
    private val _down = MutableStateFlow(0L)
    val down: StateFlow<Long> = _down.asStateFlow()
    private val _upSpeed = MutableStateFlow(0L)
    val upSpeed: StateFlow<Long> = _upSpeed.asStateFlow()
    private val _downSpeed = MutableStateFlow(0L)
    val downSpeed: StateFlow<Long> = _downSpeed.asStateFlow()

    private val _startedAt = MutableStateFlow(0L)
    val startedAt: StateFlow<Long> = _startedAt.asStateFlow()

    private val _error = MutableStateFlow("")
    val error: StateFlow<String> = _error.asStateFlow()

    private val XRAY_TS = Regex("""\d{4}/\d{2}/\d{2}\s+(\d{2}:\d{2}:\d{2})\.\d+\s+""")

    // 去掉日志行中的日期与毫秒，只保留时间；最多保留 MAX 条
    fun log(line: String) {
        // Keeps only the hh:mm:ss group of a year/month/day timestamp with fractional seconds,
        // dropping the date and the fraction.
        val pretty = XRAY_TS.replace(line) { "${it.groupValues[1]} " }
        Log.i("GlassVpn", pretty)
        val cur = _logs.value
        val next = ArrayList<String>(minOf(cur.size + 1, MAX))
        // At the cap, only the newest MAX - 1 lines are kept so that adding one gives exactly MAX:
        // with 500 lines, 499 remain plus the new one.
        if (cur.size >= MAX) next.addAll(cur.subList(cur.size - (MAX - 1), cur.size)) else next.addAll(cur)
        next.add(pretty)
        _logs.value = next
    }

    fun clearLogs() { _logs.value = emptyList() }

    fun markStarted() {
        _startedAt.value = System.currentTimeMillis()
        _up.value = 0; _down.value = 0; _upSpeed.value = 0; _downSpeed.value = 0
        _error.value = ""
    }

    fun reset() {
        _state.value = TunnelState.OFF
        _up.value = 0; _down.value = 0; _upSpeed.value = 0; _downSpeed.value = 0
        _startedAt.value = 0; _activeName.value = ""
    }

    fun setActive(name: String) { _activeName.value = name }

    fun setError(msg: String) {
        _error.value = msg
        if (msg.isNotEmpty()) log("[错误] $msg")
    }

    fun setState(s: TunnelState) { _state.value = s }

    /** 接收累计流量，速率取与上一次累计值之差（上一次为 0 则速率=本次累计） */
    fun setTraffic(upTotal: Long, downTotal: Long) {
        // Speed is the difference between totals: a previous up of 1000 and a new total of 1500
        // give an upSpeed of 500. Right after markStarted the previous total is 0, so the speed
        // equals the total.
        _upSpeed.value = upTotal - _up.value
        _downSpeed.value = downTotal - _down.value
        _up.value = upTotal
        _down.value = downTotal
    }
}
