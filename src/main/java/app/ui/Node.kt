/*
 * Wraps one ProxyNode so it can sit in the same ListItem list as Header entries.
 */
package app.ui

import com.talvino.control.core.ProxyNode

data class Node(val node: ProxyNode) : ListItem
