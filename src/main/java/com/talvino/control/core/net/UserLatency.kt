package com.talvino.control.core.net

/** 故障切换用的节点连通性试探。 */
object UserLatency {
    /** 对 server:port 做一次 TCP 建连，返回耗时(ms)；不通返回 null。阻塞调用，需在 IO 线程。 */
    fun tcpProbe(server: String, port: Int): Long? = Net.connectMs(server, port, 3000)
}
