/*
 * Makes sure the domestic direct-connection rule data is present and downloads it when it is
 * missing. The download URL comes from the stored update URL, and progress and outcome are shown
 * as view-model banners.
 */
package app.tasks

import android.app.Application
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.net.GeoData
import com.talvino.control.core.net.PanelApi

class LoadDomesticRules(private val model: AppViewModel) {
    suspend fun run() {
        val app = model.getApplication<Application>()
        // Returns early when the data is already there, so no download starts.
        if (GeoData.ready(app)) {
            model.banner("国内直连规则已就绪")
            return
        }
        model.banner("正在下载国内直连规则（约 2MB）…")
        val settings = Store.settings.value as AppSettings
        val config = PanelApi.baseUrl(settings.updateUrl)
        // ensure reports success as a Boolean, and a failure only changes the banner text.
        val ok = GeoData.ensure(app, config)
        val msg = if (ok) {
            "国内直连规则已就绪"
        } else {
            "规则下载失败，检查网络后重试（不影响正常代理）"
        }
        model.banner(msg)
    }
}
