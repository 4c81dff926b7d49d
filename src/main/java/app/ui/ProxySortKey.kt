/*
 * Provides proxy-node sort keys chosen by variant (a region rank from the group name, the group
 * name, or the node name), shared as companion instances.
 */
package app.ui

import com.talvino.control.core.ProxyNode
import kotlin.jvm.internal.Lambda

class ProxySortKey(arity: Int, val variant: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val node = o as ProxyNode
        // Any variant besides 0 and 1 keys on node.name.
        return when (variant) {
            // Index of the first region the group name contains; unmatched groups sort last
            0 -> regionNames.indexOfFirst { node.group.contains(it) }.let { idx -> if (idx >= 0) idx else 99 }
            1 -> node.group
            else -> node.name
        }
    }

    companion object {
        @JvmField
        val groupOrder = ProxySortKey(1, 0)

        @JvmField
        val groupName = ProxySortKey(1, 1)

        @JvmField
        val nodeName = ProxySortKey(1, 2)
    }
}
