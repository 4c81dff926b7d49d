package app.tasks

import android.app.Application
import android.os.Build
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.Egress
import com.talvino.control.core.net.GeoData
import com.talvino.control.core.vpn.VpnBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 跑一次诊断：本地组件 → 面板 → DNS → 直连 → 节点 → 出口 IP → 结论 → 建议 → 上传（可选）。 */
class DiagnosticRunner(
    private val viewModel: AppViewModel,
    private val url: String,
    private val uploadReport: Boolean,
) {
    /**
     * Runs every check in sequence and collects the report in rep; _diagBusy is set here and
     * cleared in finally, so it returns to false whether the run finishes or throws.
     */
    suspend fun run() {
        val vm = viewModel
        vm._diagBusy.value = true
        val rep = ArrayList<String>()
        // Clearing both outputs first keeps the UI from showing lines from a previous run while
        // this one builds.
        vm._selfTest.value = emptyList()
        vm._diagText.value = ""
        val app = vm.getApplication<Application>()
        val settings: AppSettings = Store.settings.value
        val account: Account = Store.account.value
        val node: ProxyNode? = Store.activeNode()
        val start = System.currentTimeMillis()
        val t = if (url.isBlank()) "https://www.baidu.com" else if (url.startsWith("http")) url else "https://$url"
        try {
            addLine(rep, vm, "琉璃诊断报告 v3.0.32(51)")
            addLine(rep, vm, "时间 · " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
            addLine(rep, vm, "设备 · ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}")
            addLine(rep, vm, "ABI · " + Build.SUPPORTED_ABIS.joinToString())
            addLine(rep, vm, "账号 · " + if (account.loggedIn) "${account.username}（${account.display}）" else "未登录")

            // 0 本地组件
            vm._diagStep.value = "检查本地组件…"
            vm.collectLocal { addLine(rep, vm, it) }

            // 1 面板（与上传同源）
            val tunnelState = VpnBus.state.value
            // The tunnel state read just above is a single snapshot. The node probe, the egress
            // step, the conclusion and the tips all use it, so a state change mid-run cannot mix
            // results.
            vm._diagStep.value = "检测面板连通性…"
            val panelBase = vm.panelBase
            val panelMs0 = System.currentTimeMillis()
            // Reachability is judged only by a non-null result from Updater.check. The reported
            // time covers that whole call.
            val panelVer = withContext(Dispatchers.IO) { Updater.check(panelBase) }
            val panelMs = System.currentTimeMillis() - panelMs0
            addLine(rep, vm, vm.mark(panelVer != null, "面板", if (panelVer != null) "可访问 · ${panelMs}ms" else "不可达（更新/诊断上传会失败）"))

            // 2 DNS
            vm._diagStep.value = "解析域名…"
            val host = t.substringAfter("://").substringBefore('/').substringBefore(':')
                .ifEmpty { "www.baidu.com" }
            val dnsStart = System.currentTimeMillis()
            val addrs = withContext(Dispatchers.IO) { DnsResolveTask(host) }
            // A null list and an empty list both count as failure, which is what keeps the addrs!!
            // on the success branch from throwing.
            val dnsOk = !addrs.isNullOrEmpty()
            addLine(
                rep,
                vm,
                vm.mark(dnsOk, "DNS", if (dnsOk) "$host → ${addrs!!.first()}（${System.currentTimeMillis() - dnsStart}ms）" else "解析失败（域名层就断了，检查 DNS 设置）"),
            )

            // 3 直连
            vm._diagStep.value = "测试直连…"
            val direct = withContext(Dispatchers.IO, ProbeTask(vm, t, null) as suspend kotlinx.coroutines.CoroutineScope.() -> String)
            // Success is read from the probe's text: any result that begins with the failure
            // prefix counts as a failed direct check.
            val directOk = !direct.startsWith("失败")
            addLine(rep, vm, vm.mark(directOk, "直连", direct))

            // 4 通过节点
            vm._diagStep.value = "通过节点测试…"
            var viaNode = "未连接（跳过）"
            if (tunnelState == TunnelState.ON) viaNode = withContext(Dispatchers.IO, ProxyProbeTask(vm, t, settings, null) as suspend kotlinx.coroutines.CoroutineScope.() -> String)
            // Skipping is detected by comparing against the exact placeholder, so viaNode must
            // keep that literal when the tunnel is not ON. A probe result equal to it would also
            // read as skipped.
            val skipped = viaNode == "未连接（跳过）"
            val viaOk = !skipped && !viaNode.startsWith("失败")
            if (skipped) addLine(rep, vm, "· 节点 · 未连接（跳过）") else addLine(rep, vm, vm.mark(viaOk, "节点", viaNode))

            // 5 出口 IP（仅隧道已连接时检测）
            if (tunnelState != TunnelState.ON) {
                addLine(rep, vm, "· 出口 IP · 未连接，跳过")
            } else {
                vm._diagStep.value = "检测出口 IP…"
                val eg: Egress? = withContext(Dispatchers.IO) { EgressProbeTask(settings) }
                addLine(rep, vm, vm.mark(eg != null, "出口 IP", if (eg != null) "${eg.ip} · ${eg.country ?: "未知"}" else "探测失败"))
            }

            // 结论
            val sum = when {
                // Cases are tried in order, so both skipped branches win before any viaOk test.
                // For example, skipped with directOk true yields the second message.
                skipped && !directOk -> "未连接，且直连不通：先检查手机网络"
                skipped -> "未连接，仅完成本地与直连检查"
                viaOk && directOk -> "节点与直连都通，隧道工作正常"
                viaOk && !directOk -> "节点可用，本机直连受限（属正常）"
                !viaOk && directOk -> "直连通、节点不通：问题在节点侧"
                else -> "直连与节点都不通：问题在本机网络"
            }
            addLine(rep, vm, "结论 · $sum")

            // 建议
            val tips = ArrayList<String>()
            // Each tip is tested on its own and several can apply at once. The final catch-all is
            // added only when none of the others matched.
            if (tunnelState != TunnelState.ON) tips += "先连接一个节点再诊断，节点与出口结果才准确"
            if (!dnsOk) tips += "DNS 解析失败：把 DNS 改成 223.5.5.5 或 119.29.29.29"
            if (tunnelState == TunnelState.ON && !viaOk && directOk) tips += "换一个节点试试（当前 ${node?.name ?: "未知"}），或检查节点端口 / 密钥"
            if (!directOk && !viaOk) tips += "检查 Wi-Fi / 移动数据，或先关掉其它 VPN / 代理 App"
            // The match is case-insensitive on the node probe text. It cannot fire when the node
            // step was skipped, because the placeholder has no such word.
            if (viaNode.contains("Timeout", ignoreCase = true)) tips += "节点超时：把 MTU 降到 1300，或关闭「UDP 转发」再试"
            if (settings.bypassCn && !GeoData.ready(app)) tips += "国内直连规则未就绪：保持联网等下载完成，或重新开关该选项"
            if (settings.routeMode == "perapp" && settings.routeApps.isBlank()) tips += "分应用模式但没选应用，实际会按全局代理运行"
            if (account.loggedIn && account.blocked) tips += "账号已停用 / 到期 / 流量用尽，请续费或联系管理员"
            if (node == null) tips += "还没有选中节点，先到「代理」选一个"
            if (tips.isEmpty()) tips += "各项正常；个别网页异常时把 MTU 降到 1300 或关闭嗅探再试"
            tips.forEach { addLine(rep, vm, "建议 · $it") }

            // Elapsed time is shown in seconds with a fraction, so 2350 ms prints as 2.35.
            addLine(rep, vm, "耗时 · ${(System.currentTimeMillis() - start) / 1000.0} 秒")

            val text = rep.joinToString("\n")
            vm._diagText.value = text

            // The upload goes to panelBase, the same base probed in step 1, so a failed panel
            // check there anticipates a failed upload.
            if (!uploadReport) {
                vm.banner("诊断完成")
            } else {
                vm._diagStep.value = "上传报告…"
                val ok = withContext(Dispatchers.IO, UploadDiagTask(panelBase, account, sum, text, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean)
                vm.banner(if (ok) "诊断完成，报告已上传" else "诊断完成，上传失败（可复制/分享报告）")
            }
        } catch (e: Throwable) {
            // On any Throwable, the lines gathered so far are kept and an interruption line with
            // the exception class and message is appended. The result is published to _diagText,
            // so the user still sees which steps completed.
            addLine(rep, vm, "✗ 诊断中断 · ${e::class.java.simpleName} ${e.message ?: ""}")
            vm._diagText.value = rep.joinToString("\n")
            vm.banner("诊断中断：${e.message ?: "未知错误"}")
        } finally {
            vm._diagBusy.value = false
            vm._diagStep.value = ""
        }
    }
}

/** 一条追加进诊断报告，并把当前报告同步到 _selfTest（诊断期间 UI 的输出窗口）。 */
private fun DiagnosticRunner.addLine(list: ArrayList<String>, vm: AppViewModel, line: String) {
    // Each call publishes a fresh copy of the whole list. Observers of _selfTest get a new value
    // per line rather than a reference to the list that keeps changing.
    list += line
    vm._selfTest.value = list.toList()
}
