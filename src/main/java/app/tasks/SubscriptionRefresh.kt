/*
 * Fetches each subscription URL in turn, parses the text on the Default dispatcher and adds the
 * resulting nodes to the Store. It counts added nodes and failed fetches, then pings the nodes and
 * may show a banner.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import com.talvino.control.core.net.Net
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新订阅并导入节点；quiet 时只在有新增节点时提示。
 */
internal suspend fun subscriptionRefresh(model: AppViewModel, urls: List<String>, quiet: Boolean) {
  model._busy.value = true
  var added = 0; var failed = 0
  for (url in urls) {
    val text = Net.fetchSubscription(url)
    // A null fetch counts as a failure; otherwise the count returned by Store.addNodes is added.
    if (text == null) failed++ else added += Store.addNodes(withContext(Dispatchers.Default, ProxyBlockParseTask(text, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<com.talvino.control.core.ProxyNode>))
  }
  model._busy.value = false
  model.pingNodes()
  // Example with quiet on: 0 added shows nothing; 3 added with 1 failed shows the partial-failure
  // text.
  if (!quiet || added > 0) {
    model.banner(if (failed == 0) "订阅更新完成，新增 $added 个节点" else "订阅更新：新增 $added 个，$failed 个地址失败")
  }
}
