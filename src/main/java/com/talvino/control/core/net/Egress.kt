package com.talvino.control.core.net

/** 出口 IP 探测结果；source 为端点地址，面板结果为 "panel"。 */
data class Egress(
    val ip: String,
    val country: String? = null,
    val org: String? = null,
    val source: String,
) {
    /** 例：1.2.3.4 · CN · ISP */
    fun pretty(): String = listOfNotNull(ip, country, org).joinToString(" · ")
}
