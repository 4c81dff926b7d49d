package app.tasks

import com.talvino.control.AppViewModel
import androidx.activity.result.ActivityResult
import android.app.Activity
import java.io.File

/** 下载完成后安装 APK（kind=0）/ VPN 授权结果（其余 kind），[model] 为宿主。 */
internal class VpnResultHandler(private val kind: Int, private val model: AppViewModel) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A value that is not a File throws ClassCastException.
                val file = value as File
                model.banner("下载完成，正在启动安装…"); model.installApk(file)
            }
            else -> {
                val result = value as ActivityResult
                // The tunnel starts only on RESULT_OK; any other value shows the denial banner.
                if (result.resultCode == Activity.RESULT_OK) model.startTunnel() else model.banner("未授予 VPN 权限，无法建立隧道")
            }
        }
    }
}
