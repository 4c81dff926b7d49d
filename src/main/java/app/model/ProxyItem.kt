package app.model

import com.talvino.control.core.ProxyNode

/** The name comparator's name for a proxy node (it compares [ProxyNode.name]). */
typealias ProxyItem = ProxyNode
