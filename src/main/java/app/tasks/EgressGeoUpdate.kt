/*
 * Adds country and org to the egress record already shown, then rebuilds and publishes the egress
 * text and saves it as the last good text.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.net.EgressProbe

/** 补充出口的国家 / ISP；出口 ip 已变化时不覆盖。*/
internal class EgressGeoUpdate(private val ip: String, private val proxyPort: Int?, private val vm: AppViewModel, private val tunnelOn: Boolean) {
    suspend operator fun invoke() {
        val geo = EgressProbe.geoFor(ip, proxyPort, 8_000) ?: return
        val base = vm._egressInfo.value ?: return
        // Skips the update if the egress ip changed during the lookup, so old geo data never
        // overwrites a newer record.
        if (base.ip != ip) return
        val enriched = base.copy(country = geo.country, org = geo.org)
        vm._egressInfo.value = enriched
        val text = enriched.pretty() + vm.egressSuffix(tunnelOn)
        vm.lastGoodText = text
        vm._egress.value = text
    }
}
