package com.talvino.control.core.proxy

/** RTT 探测上限与容差。 */
data class RouteScenario(
    val maxRtt: String = "1s",
    val tolerance: Double = 0.30,
    val expected: Int = 1,
)
