package app.ui

import com.talvino.control.core.ProxyNode
import java.util.Comparator
import java.util.Locale

class NameComparator(private val mode: Int) : Comparator<Any?> {
    /**
     * Mode 0 compares pair first elements case-insensitively. Other modes compare ProxyNode names
     * exactly.
     */
    override fun compare(left: Any?, right: Any?): Int = when (mode) {
        0 -> compareValues(((left as Pair<*, *>).first as String).lowercase(Locale.ROOT), ((right as Pair<*, *>).first as String).lowercase(Locale.ROOT))
        else -> compareValues((left as ProxyNode).name, (right as ProxyNode).name)
    }
}
