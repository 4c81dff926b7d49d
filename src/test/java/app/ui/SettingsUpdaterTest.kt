/*
 * Checks that SettingsUpdater, built from the view model, a settings State and a mode number,
 * writes one AppSettings field per call and leaves the others unchanged. Each call builds a new
 * updater over a State that reads the view model's current settings, so every call starts from
 * what earlier calls wrote. At the end, the whole settings value must equal a copy of the starting
 * value that differs only in the fields the calls targeted.
 */
package app.ui

import android.app.Application
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import com.talvino.control.testing.StandIns
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings controls' callback writes the field each caller means, keeping the others. */
@RunWith(RobolectricTestRunner::class)
class SettingsUpdaterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        // freshStore runs before the view model is built and again in tearDown, so each test
        // starts and ends with the same store.
        StandIns.freshStore(app)
        vm = AppViewModel(app)
    }

    @After fun tearDown() {
        // Nothing here clears the view model, so cancelling its scope stops any coroutines it
        // launched before the next test.
        vm.viewModelScope.cancel()
        StandIns.freshStore(app)
    }

    @Test fun eachModeWritesItsCallersField() {
        // The getter reads vm.settings on every access instead of holding a snapshot, so an
        // updater that starts from this State sees the earlier writes.
        val settings = object : State<AppSettings> {
            override val value: AppSettings get() = vm.settings.value
        }
        // The booleans are negated from this starting value, so the test holds whatever the
        // defaults are.
        val before = vm.settings.value
        fun set(mode: Int, value: Any?) = SettingsUpdater(vm, settings, mode)(value)

        set(5, !before.autoStart)              // app card: start at boot
        set(6, !before.autoConnectLaunch)      // app card: connect at launch
        set(7, 1280)                           // tunnel card: MTU, SOCKS and HTTP ports, DNS
        set(9, 20808)
        set(10, 20809)
        set(8, " 1.1.1.1 ")
        set(11, !before.udp)                   // tunnel card switches
        set(12, !before.ipv6)
        set(13, !before.allowLan)
        set(14, !before.sniffing)
        set(15, !before.debugDirect)
        set(16, linkedSetOf("com.a", "com.b")) // app picker: 保存

        val expected = before.copy(
            autoStart = !before.autoStart, autoConnectLaunch = !before.autoConnectLaunch,
            mtu = 1280, socksPort = 20808, httpPort = 20809, dns = "1.1.1.1",
            udp = !before.udp, ipv6 = !before.ipv6, allowLan = !before.allowLan,
            sniffing = !before.sniffing, debugDirect = !before.debugDirect, routeApps = "com.a,com.b",
        )
        assertEquals(expected, vm.settings.value)
        // The app-picker mode also sets a banner carrying the count of chosen apps, here 2.
        assertEquals("已选 2 个应用", vm.bannerText.value)
    }
}
