/*
 * A callback whose kind picks its behaviour. Most kinds store a String argument into the state.
 * Kind 3 formats a timestamp relative to the current time held in the state. Any other kind stores
 * a copy of a Configuration.
 */
package app.ui

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import kotlin.math.abs

class ProxyUpdateLambda(private val state: MutableState<Any?>, private val kind: Int) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        val state = this@ProxyUpdateLambda.state
        return when (kind) {
            0, 1, 2, 4, 5, 6, 7, 8 -> {
                state.value = value as String
                Unit
            }
            // Formats a timestamp as "HH:mm" plus how long ago it was, measured against the stored current time
            3 -> {
                val ts = value as Number
                // A timestamp of zero or less gives an empty string. With now 130000 ms and ts
                // 10000 ms the gap is 120 s, giving "HH:mm（2 分钟前）". abs treats future times like
                // past ones, and a gap of 3600 s or more shows the time alone.
                if (ts.toLong() <= 0) "" else run {
                    val secondsAgo = abs((state.value as Number).toLong() - ts.toLong()) / 1000
                    val time = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(ts.toLong()))
                    when {
                        secondsAgo < 60 -> "$time（${secondsAgo}s 前）"
                        secondsAgo < 3600 -> "$time（${secondsAgo / 60} 分钟前）"
                        else -> time
                    }
                }
            }
            else -> {
                state.value = Configuration(value as Configuration)
                Unit
            }
        }
    }
}
