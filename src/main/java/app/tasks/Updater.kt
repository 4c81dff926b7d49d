package app.tasks

import com.talvino.control.core.net.Net
import org.json.JSONObject

/** The panel's update manifest ({panelBase}/api/update), which the diagnosis reads to see that the panel answers. */
internal object Updater {
    /** The version name the panel offers; null when the panel can't be reached or its answer is not JSON. */
    suspend fun check(panelBase: String): String? =
        Net.httpGet(panelBase.trimEnd('/') + "/api/update", 8_000)?.let { runCatching { JSONObject(it).optString("versionName") }.getOrNull() }
}
