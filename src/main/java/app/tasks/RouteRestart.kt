/*
 * Reconnects after a route change: it shows a banner, stops the tunnel, pauses 1200 ms, waits for
 * the geo rules and then starts again.
 */
package app.tasks

import com.talvino.control.AppViewModel
import kotlinx.coroutines.delay

/** 路由设置更改后重连隧道 */
internal suspend fun routeRestart(model: AppViewModel) {
  model.banner("路由设置已更改，正在重连…")
  model.stopTunnel()
  delay(1200)
  model.awaitGeoRules()
  model.startTunnel()
}
