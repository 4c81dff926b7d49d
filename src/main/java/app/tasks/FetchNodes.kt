package app.tasks

import com.talvino.control.core.ProxyNode
import com.talvino.control.core.net.Net
import com.talvino.control.core.proxy.ProxyLink

/** The nodes of a subscription address; empty when it can't be fetched (importNodes). */
internal suspend fun fetchNodes(url: String): List<ProxyNode> =
    Net.fetchSubscription(url)?.let { ProxyLink.parseBlock(it) } ?: emptyList()
