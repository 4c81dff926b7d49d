/*
 * Fetches nodes for the URL on the IO dispatcher. An empty list only shows a banner; otherwise,
 * back on the caller's context, it stores them, reports the added count and pings nodes.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/** 在后台调度器上取得节点列表：为空时提示；否则入库、提示新增数量并测延迟。 */
internal suspend fun importNodes(model: AppViewModel, subscriptionUrl: String) {
    val list = withContext(Dispatchers.IO) { fetchNodes(subscriptionUrl) }
    if (list.isEmpty()) { model.banner("没有识别到有效节点，支持 vless / vmess / trojan / ss 链接"); return }
    val added = Store.addNodes(list)
    model.banner("导入完成：新增 $added 个节点")
    model.pingNodes()
}
