package app.ui

import android.app.Application
import android.content.ClipboardManager
import android.os.Build
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.AppViewModel
import com.talvino.control.MainActivity
import com.talvino.control.core.Store
import com.talvino.control.core.net.PanelApi
import com.talvino.control.testing.StandIns
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowVpnService

/**
 * The 用户中心 tab through MainActivity against the panel stand-in. The panel's state lives on
 * across tests, so no test depends on what another did (devices, invite binding).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class AccountScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var vm: AppViewModel
    // every banner, since the screen clears each one after a while
    private val banners = Collections.synchronizedList(ArrayList<String>())
    private var recorder: Job? = null

    @Before fun setUp() {
        StandIns.installCore(app)
        ShadowVpnService.setPrepareResult(null)
        StandIns.freshStore(app)
        Store.updateSettings(Store.settings.value.copy(updateUrl = StandIns.updateUrl()))
        vm = Robolectric.buildActivity(MainActivity::class.java).setup().get().viewModel.value
        recorder = CoroutineScope(Dispatchers.Unconfined).launch { vm.bannerText.collect { it?.let(banners::add) } }
        compose.onAllNodesWithText("用户中心")[0].performClick()
        compose.waitForIdle()
    }

    @After fun tearDown() { recorder?.cancel() }

    private fun await(what: String, cond: () -> Boolean) = try {
        // the panel answers on Dispatchers.IO; what it posts back to the main looper runs here
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }
    } catch (e: Throwable) {
        throw AssertionError("timed out waiting for $what; banners: $banners", e)
    }

    private fun awaitBanner(vararg texts: String) = await("banner ${texts.toList()}") { banners.any { it in texts } }

    private fun scrollTo(m: SemanticsMatcher) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(m)

    private fun click(text: String, index: Int = 0) {
        val m = hasText(text) and hasClickAction()
        scrollTo(m)
        compose.onAllNodes(m)[index].performClick()
        compose.waitForIdle()
    }

    private fun type(label: String, text: String) {
        val m = hasText(label) and hasSetTextAction()
        scrollTo(m)
        compose.onNode(m).performTextInput(text)
    }

    private fun shows(text: String) = scrollTo(hasText(text, substring = true))

    private fun login(user: String, pass: String) {
        vm.loginAccount(user, pass)
        await("login of $user") { Store.account.value.username == user && !vm.busy.value }
    }

    private fun clipboard() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()

    // ---------------------------------------------------------------- login and the account card

    @Test fun loginFromTheCardThenTheAccountCardShowsTheUser() {
        shows("登录账号")
        type("用户名", "alice")
        click("登录") // the password left empty: the panel refuses, nothing else happens
        awaitBanner("用户名或密码错误")
        assertFalse(Store.account.value.loggedIn)
        type("密码", "alice123")
        click("登录")
        awaitBanner("已登录：Alice · 同步 4 个节点")
        assertTrue(Store.account.value.loggedIn)
        scrollTo(hasText("Alice")) // the account card: display name, username, devices
        scrollTo(hasText("alice"))
        scrollTo(hasText("上限 3 台"))
    }

    @Test fun syncNodesThenLogOut() {
        login("alice", "alice123")
        banners.clear()
        click("同步节点")
        awaitBanner("同步完成 · 4 个套餐节点")
        click("退出")
        awaitBanner("已退出登录")
        assertFalse(Store.account.value.loggedIn)
        shows("登录账号")
    }

    @Test fun unknownRedeemCodeRefused() {
        login("alice", "alice123")
        type("兑换码", "NO-SUCH-CODE")
        click("立即兑换")
        awaitBanner("兑换码无效或已使用")
    }

    // ---------------------------------------------------------------- devices

    @Test fun devicesListedAndOneRemoved() {
        val model = Build.MODEL
        val other = "acct-test-" + System.nanoTime()
        ShadowBuild.setModel(other) // another phone of alice's signs in first
        assertTrue(PanelApi.login(StandIns.panel(), "alice", "alice123").ok)
        ShadowBuild.setModel(model)
        login("alice", "alice123") // every list asked for from here holds both phones
        await("device list") { vm.devices.value.any { it.model == other && !it.current } && vm.devices.value.any { it.current } }
        shows("我的设备 · ")
        shows(other)
        shows("本机")
        banners.clear()
        click("移除", vm.devices.value.filter { !it.current }.indexOfFirst { it.model == other })
        awaitBanner("设备已移除")
        // the login's and the page's lists may land after the removal's: one that still holds it is asked for again
        var seen: Any? = null
        await("list without $other") {
            val list = vm.devices.value
            list.none { it.model == other } || false.also { if (list !== seen) { seen = list; vm.refreshDevices() } }
        }
    }

    // ---------------------------------------------------------------- invite, subscription, plans

    @Test fun inviteCodeCopiedAndAnotherBound() {
        login("alice", "alice123")
        await("invite") { vm.invite.value != null }
        shows("好友下单你再得流量的 10%") // the panel's rebate rule
        click("复制邀请码")
        awaitBanner("邀请码已复制")
        assertEquals("ALICE2025", clipboard())
        if (vm.invite.value!!.bound) {
            shows("已绑定邀请人（每人只能绑定一次）") // bound by an earlier run in this JVM
        } else {
            type("邀请码", "BOB2025")
            click("绑定邀请码")
            awaitBanner("绑定成功")
            await("bound") { vm.invite.value?.bound == true }
            shows("已绑定邀请人（每人只能绑定一次）")
        }
    }

    @Test fun subscriptionUrlCopiedAndRefreshed() {
        login("alice", "alice123")
        await("subscription") { vm.subInfo.value != null }
        val sub = vm.subInfo.value!!
        click("复制订阅地址")
        awaitBanner("订阅地址已复制")
        assertEquals(sub.subUrl, clipboard())
        assertTrue(sub.subUrl, sub.subUrl.startsWith(StandIns.panel() + "/api/client/sub/"))
        vm._subInfo.value = sub.copy(nodeCount = -1) // stale, until the panel answers again
        click("刷新") // the subscription card's comes first
        await("subscription again") { vm.subInfo.value == sub }
    }

    @Test fun plansListedAndBuyingAnswersUnpaid() {
        login("alice", "alice123")
        await("plans") { vm.plans.value.isNotEmpty() }
        val plans = vm.plans.value
        vm._plans.value = listOf(plans[0].copy(name = "已下架")) // the catalogue as an earlier visit saw it
        vm.refresh() // what the page runs as it opens, or as the account logs in or out
        await("plans again") { vm.plans.value == plans }
        shows("季付 300G")
        shows("月付 100G")
        val before = Store.account.value
        banners.clear()
        click("购买")
        awaitBanner("余额不足，请先充值")
        assertEquals(before, Store.account.value)
    }
}
