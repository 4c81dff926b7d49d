/*
 * Checks that a profile stored with RouteState.set reaches XrayConfig.build on another thread, and
 * that setting null takes its block domains out again.
 */
package com.talvino.control.core.proxy

import com.talvino.control.core.AppSettings
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RouteStateTest {
    private fun configFromState(): String {
        var cfg = ""
        // 隧道服务在自己的线程里读取界面侧写入的画像
        thread { cfg = XrayConfig.build(emptyList(), null, AppSettings(), profile = RouteState.get()) }.join()
        return cfg
    }

    @Test fun profileSetByLoaderReachesTheConfigAndNullClearsIt() {
        RouteState.set(RouteProfile.fromJson(JSONObject("""{"ok":true,"block_domains":["ads.example"]}""")))
        // Each block_domains entry shows up in the config with a "domain:" prefix.
        assertTrue(configFromState().contains("domain:ads.example"))
        RouteState.set(null)
        assertFalse(configFromState().contains("ads.example"))
    }
}
