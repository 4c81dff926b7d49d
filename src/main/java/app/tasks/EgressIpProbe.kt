/*
 * Looks up the egress ip with a 3-second limit; any exception or missing result gives null.
 */
package app.tasks

import com.talvino.control.core.net.EgressProbe

/** 获取出口 ip；失败时返回 null。*/
internal class EgressIpProbe {
    suspend operator fun invoke(): String? =
        runCatching { EgressProbe.detect(null, null, null, 3_000)?.ip }.getOrNull()
}
