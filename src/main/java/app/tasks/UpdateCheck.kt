/*
 * Fetches the update manifest from the settings' update URL and parses it into UpdateInfo. It then
 * publishes the info resolved against the installed version code. A failed fetch or a parse error
 * falls back to a default UpdateInfo. The checking flag is cleared in the finally block however
 * the function exits.
 */
package app.tasks

import android.app.Application
import com.talvino.control.AppViewModel
import com.talvino.control.core.Store
import com.talvino.control.core.net.ApkUpdater
import com.talvino.control.core.net.Net
import org.json.JSONObject

/**
 * 拉线上版本清单并更新 update 状态；quiet 为 false 时提示结果，askIfNew 且有新版时直接下载。
 */
internal suspend fun updateCheck(model: AppViewModel, quiet: Boolean, askIfNew: Boolean) {
  model._checkingUpdate.value = true
  try {
  val url = Store.settings.value.updateUrl
  val raw = Net.httpGet(url, 12000)
  val info = if (raw == null) UpdateInfo() else runCatching {
    val o = JSONObject(raw)
    UpdateInfo(
      versionCode = o.optInt("versionCode", 0),
      versionName = o.optString("versionName"),
      changelog = o.optString("changelog"),
      force = o.optBoolean("force", false),
      url = o.optString("url"),
      size = o.optLong("size", 0),
      sha256 = o.optString("sha256"),
    )
  }.getOrElse { UpdateInfo() }
  // 读已装 versionCode，读不到时用 51
  val installed = runCatching {
    model.getApplication<Application>().packageManager.getPackageInfo(model.getApplication<Application>().packageName, 0).longVersionCode
  }.getOrDefault(51L)
  val resolved = UpdateInfo.withInstalledCode(info, installed)
  model._update.value = resolved
  // The disk sync receives the raw manifest version name, not the resolved info.
  ApkUpdater.syncWithDisk(model.getApplication<Application>(), info.versionName)
  if (!quiet) {
    model.banner(
      when {
        info.versionCode == 0        -> "更新服务不可达"
        // Example: manifest versionCode 60 with 55 installed shows the new-version banner; a
        // manifest of 55 shows the up-to-date text.
        info.versionCode > installed -> "发现新版本 v${info.versionName}"
        else                         -> "已是最新版本 v3.0.32"
      }
    )
  }
  // 发现新版且 askIfNew 时直接下载
  if (askIfNew && resolved.isUpdateAvailable) model.downloadUpdate()
  } finally { model._checkingUpdate.value = false }
}
