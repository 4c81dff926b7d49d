/*
 * Finds the public exit IP and shows it in the model's egress state. The probe goes through the
 * local SOCKS port when the tunnel is ON and connects directly otherwise. A loading flag keeps
 * only one check running, and the finally block clears it on every exit. A cached direct IP serves
 * as the reference: a tunnelled exit that matches it is marked suspect.
 */
package app.tasks

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.EgressProbe
import com.talvino.control.core.net.PanelApi
import com.talvino.control.core.vpn.VpnBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 出口 IP 查询
 * VPN 开：走 SOCKS 隧道；VPN 关：直连。
 */
internal suspend fun egressCheck(delayMs: Long, model: AppViewModel) {
  if (delayMs > 0) delay(delayMs)
  if (model._egressLoading.value) return     // 单飞：已有查询在途，丢弃新请求
  model._egressLoading.value = true
  try {
  if (VpnBus.state.value == TunnelState.STARTING || model.switchingNode) {
    model._egress.value = "查询中…（等内核就绪）"      // 向用户告知怎么等
    // 最多等 15 秒，等内核启动完
    withTimeoutOrNull(15_000) { VpnBus.state.first { it != TunnelState.STARTING } }
  }
  val smartOn = VpnBus.state.value == TunnelState.ON
  val s = Store.settings.value
  if (smartOn) {
    model._egress.value = "查询中…（等内核就绪）"
    // If the port wait returns false, the early return still clears the loading flag through the
    // finally block.
    if (!withContext(Dispatchers.IO, WaitPortTask(s, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean)) {
      model._egress.value = "内核未就绪，稍后再试"
      return
    }
  }
  // 查询中文案：开/关都显示，让用户知道在查
  model._egress.value = "查询中…"
  // 本机直连 IP 为异常对照：先取一次缓存
  if (smartOn && model.directEgressIp == null) {
    // The direct IP is fetched here only while the tunnel is on and nothing is cached yet; a
    // successful check with the tunnel off overwrites it.
    model.directEgressIp = withContext(Dispatchers.IO){ EgressIpProbe()() }
  }
  // VPN 开 → 经本地 SOCKS 端口探测；VPN 关 → 直连
  val detectPort = if (smartOn) s.socksPort else null
  val panel = PanelApi.baseUrl(s.updateUrl)
  // 单次失败自动重试一次
  var r = EgressProbe.detect(panel, detectPort, model.directEgressIp, 5000)
  // At most two probe attempts are made, and the retry text shows while the second one runs.
  if (r == null) {
    model._egress.value = "查询中…（重试）"
    r = EgressProbe.detect(panel, detectPort, model.directEgressIp, 5000)
  }
  if (r == null) {
    // 失败时若已有旧结果，保留原文本
    model._egress.value = if (model._egressInfo.value == null) "查询失败" else model.lastGoodText
    model._egressSuspect.value = false
    Log.w("GlassNet", "egress check failed (on=$smartOn)")
  } else {
    // 关闭时记录真实直连出口；开启时若出口与直连出口相同 → 可疑
    if (!smartOn) { model.directEgressIp = r.ip }
    // 只有“隧道开但出口=本机直连 IP”才算节点/分流未生效；关闭态本就是直连，不能报“本机直连（节点未生效？）”
    model._egressSuspect.value = smartOn && r.ip == model.directEgressIp && s.routeMode != "direct" && !s.debugDirect
    if (smartOn && model._egressSuspect.value) VpnBus.log("[出口] 出口与本机直连相同（${r.ip}），节点可能未生效，检查节点或分流规则")
    val now = System.currentTimeMillis()
    model._egressAt.value = now
    model._egressInfo.value = r
    model._egressViaNode.value = smartOn
    val res = r.pretty() + model.egressSuffix(smartOn)
    // 记录最近一次成功的展示文本
    model.lastGoodText = res
    model._egress.value = res
    // 没拿到国家名 → 后台按 IP 补查一次
    if (r.country.isNullOrBlank()) model.viewModelScope.launch{ EgressGeoUpdate(r.ip, detectPort, model, smartOn)() }
  }
  } finally { model._egressLoading.value = false }
}
