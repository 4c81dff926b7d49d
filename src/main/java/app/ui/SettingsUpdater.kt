/*
 * Turns one callback value into an updated AppSettings and hands it to the view model. The integer
 * mode fixed at construction chooses which field changes. Each call reads the current settings
 * from settingsSource, copies them with that one field replaced, and passes the copy to
 * updateSettings. A few modes then make one extra view model call. Because the read happens on
 * every invoke, each update builds on whatever settingsSource holds at that moment.
 */
package app.ui

import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import state.ComposeState

/**
 * Implementing Function1 lets one instance serve as a plain (Any?) -> Unit callback. The value
 * type it expects depends on mode, and a null or wrongly typed value makes the cast throw
 * ClassCastException or NullPointerException.
 */
class SettingsUpdater(
    private val viewModel: AppViewModel,
    private val settingsSource: ComposeState,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Modes 0, 1, 2, 3, 5, 6 and 11 to 15 all expect a Boolean here.
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(routeAuto = item)
                viewModel.updateSettings(settings)
                return
            }
            1 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(collectDomains = item)
                val model = viewModel
                model.updateSettings(settings)
                // Only turning collection off also clears the domains collected so far, and this
                // runs after the new settings are saved. Turning it on only saves.
                if (!item) {
                    model.clearCollectedDomains()
                    return
                }
                return
            }
            2 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(bypassCn = item)
                val model = viewModel
                model.updateSettings(settings)
                // Only enabling triggers prefetchGeoRules, after the save. Disabling only stores
                // the flag.
                if (item) {
                    model.prefetchGeoRules()
                    return
                }
                return
            }
            3 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(subAutoUpdate = item)
                viewModel.updateSettings(settings)
                return
            }
            4 -> {
                // Numeric modes 4, 7, 9 and 10 accept any Number and truncate through toInt, so
                // 85.7 becomes 85. A Long outside Int range wraps.
                val item = (value as Number).toInt()
                val settings = (settingsSource.value as AppSettings).copy(quotaWarnPct = item)
                viewModel.updateSettings(settings)
                return
            }
            5 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(autoStart = item)
                viewModel.updateSettings(settings)
                return
            }
            6 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(autoConnectLaunch = item)
                viewModel.updateSettings(settings)
                return
            }
            7 -> {
                val item = (value as Number).toInt()
                val settings = (settingsSource.value as AppSettings).copy(mtu = item)
                viewModel.updateSettings(settings)
                return
            }
            8 -> {
                val item = value as String
                val settings = (settingsSource.value as AppSettings).copy(dns = item.trim())
                viewModel.updateSettings(settings)
                return
            }
            9 -> {
                val item = (value as Number).toInt()
                val settings = (settingsSource.value as AppSettings).copy(socksPort = item)
                viewModel.updateSettings(settings)
                return
            }
            10 -> {
                val item = (value as Number).toInt()
                val settings = (settingsSource.value as AppSettings).copy(httpPort = item)
                viewModel.updateSettings(settings)
                return
            }
            11 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(udp = item)
                viewModel.updateSettings(settings)
                return
            }
            12 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(ipv6 = item)
                viewModel.updateSettings(settings)
                return
            }
            13 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(allowLan = item)
                viewModel.updateSettings(settings)
                return
            }
            14 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(sniffing = item)
                viewModel.updateSettings(settings)
                return
            }
            15 -> {
                val item = value as Boolean
                val settings = (settingsSource.value as AppSettings).copy(debugDirect = item)
                viewModel.updateSettings(settings)
                return
            }
            else -> {
                // Every mode outside 0 to 15 lands here and expects a Set. Elements are joined
                // with commas using their toString in the set's iteration order, so {"a", "b"} is
                // stored as "a,b" and an empty set as an empty string.
                val items = value as Set<*>
                val settings = (settingsSource.value as AppSettings).copy(routeApps = items.joinToString(","))
                val model = viewModel
                model.updateSettings(settings)
                // The banner is shown only after the settings update and embeds the number of
                // elements in the set.
                model.banner("已选 " + items.size + " 个应用")
                return
            }
        }
    }
}
