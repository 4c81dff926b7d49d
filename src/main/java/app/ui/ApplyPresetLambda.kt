/*
 * Applies one of three fixed tunnel presets, chosen by caseIndex. It copies the current
 * AppSettings with new values, passes the copy to viewModel.updateSettings and then shows a
 * banner.
 */
package app.ui

import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

class ApplyPresetLambda(
    private val viewModel: AppViewModel,
    private val settingsState: State<*>,
    private val caseIndex: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                viewModel.updateSettings(
                        (settingsState.value as AppSettings).copy(mtu = 1400, dns = "223.5.5.5", ipv6 = false, udp = true, sniffing = true)
                )
                viewModel.banner("已套用推荐参数：MTU 1400 · DNS 223.5.5.5")
            }

            1 -> {
                viewModel.updateSettings(
                        (settingsState.value as AppSettings).copy(mtu = 1300, dns = "119.29.29.29", ipv6 = false, udp = true, sniffing = false)
                )
                viewModel.banner("已套用兼容参数：MTU 1300 · 关闭嗅探")
            }

            else -> {
                // Any index other than 0 or 1 lands here. This preset leaves dns and ipv6 as they
                // were, while the other two set both.
                viewModel.updateSettings(
                        (settingsState.value as AppSettings).copy(mtu = 1280, udp = false, sniffing = false)
                )
                viewModel.banner("已套用省电参数：MTU 1280 · 关闭 UDP")
            }
        }
    }
}
