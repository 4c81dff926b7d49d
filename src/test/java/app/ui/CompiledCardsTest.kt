/*
 * Runs card composables that arrive as plain three-argument function objects inside a real
 * composition, then checks their text and what their click handlers change. Each test builds card
 * objects from Compose states it owns. `show` puts each card in its own `LazyColumn` item, and
 * `run` calls it with a scope, the current composer and 0. The `AppViewModel` is built directly on
 * the application rather than through an activity. `setUp` resets `Store` first so that the view
 * model and every card start from this test's settings. Assertions read `vm.bannerText` or `Store`
 * after `click` has let recomposition and handlers settle.
 */
package app.ui

import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.isToggleable
import androidx.core.app.ActivityOptionsCompat
import com.talvino.control.core.ProxyNode
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.tasks.AccountScreenContent
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cards written as compiled Compose, each run from a composable through the composer, the way
 * the screens' compiled code runs them, with the view model on the panel stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CompiledCardsTest {
    /**
     * `createComposeRule` hosts its own content, so each test calls `setContent` and no
     * `MainActivity` is launched.
     */
    @get:Rule val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var vm: AppViewModel

    @Before fun setUp() {
        // The store is reset before the settings are replaced, and both happen before the view
        // model exists, so nothing carries over from an earlier test.
        StandIns.freshStore(app)
        Store.updateSettings(AppSettings(updateUrl = StandIns.updateUrl()))
        // Built by hand, not through `ViewModelProvider`, so each test gets its own instance whose
        // handlers the cards call directly.
        vm = AppViewModel(app)
    }

    /** A card as a lazy item: the compiled lambda gets the item scope and the composer. */
    private fun show(vararg cards: Function3<*, *, *, *>) = compose.setContent {
        // Inside `item { }` the receiver is the item scope, which is passed on as the card's first
        // argument.
        LazyColumn { cards.forEach { card -> item { run(card, this) } } }
    }

    /**
     * With star projections the parameters accept nothing, so the cast to `Any?` is what allows
     * the call at all; it is unchecked and only fails if a card takes other argument types when
     * invoked.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable private fun run(card: Function3<*, *, *, *>, scope: Any?) = (card as Function3<Any?, Any?, Any?, Any?>)(scope, currentComposer, 0)

    /**
     * Lazy items may be off screen, so the node is scrolled into view before the click, and the
     * wait lets the handler's state changes recompose before any assertion.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick().also { compose.waitForIdle() }

    /**
     * A substring match is enough; `assertExists` throws on the first text that is absent.
     */
    private fun exists(vararg texts: String) = texts.forEach { compose.onNodeWithText(it, substring = true).assertExists() }

    @Test fun accountScreenContent() {
        // Used equals the limit: 1 shl 30 = 1073741824 bytes on both sides, which the card shows
        // as "1.0 GB / 1.0 GB（100%）", together with the used-up state that `over` sets.
        val account = mutableStateOf(Account(token = "t", username = "u", enabled = true, limitBytes = 1L shl 30, usedBytes = 1L shl 30, over = true))
        // All three cards read the same account state object, so they render one consistent
        // account.
        show(AccountScreenContent(8, account), AccountScreenContent(6, account), AccountScreenContent(7, account))
        exists("用户中心", "额度 · 套餐 · 订阅", "受限", "流量已用尽，已断开", "已用 1.0 GB / 1.0 GB（100%）", "去续费", "套餐节点", "未同步")
    }

    @Test fun tunnelCardContent() {
        val tunnel = mutableStateOf(TunnelState.OFF)
        // A 2048-byte limit with 1024 used is shown as "1.0 KB / 2.0 KB", and 512 kbps as "限速
        // 512kbps".
        val account = mutableStateOf(Account(token = "t", enabled = true, limitBytes = 2048, usedBytes = 1024, speedLimitKbps = 512))
        // The dial handler only sets a banner, so the later assertion proves that the click
        // reached this lambda; the 1536L state is what shows as "1.5 KB/s" (1536 / 1024).
        val card = TunnelCardContent(
            tunnel, null, { vm.banner("dial") }, account, mutableStateOf(""), mutableStateOf(""),
            mutableStateOf(1536L), mutableStateOf(0L), mutableStateOf(0L), mutableLongStateOf(0L),
        )
        show(card)
        exists("未选择节点", "轻触圆盘开始连接", "限速 512kbps", "已用 1.0 KB / 2.0 KB", "1.5 KB/s", "--:--")
        click("点击连接")
        assertEquals("dial", vm.bannerText.value)
    }

    @Test fun subscriptionContent() {
        val settings = mutableStateOf(Store.settings.value)
        // The store was reset in `setUp` and holds no subscription address, so updating all
        // subscriptions answers with the "还没有订阅地址" banner.
        show(SubscriptionContent(settings, mutableStateOf(false), vm, 1))
        exists("可以放多个订阅地址", "启动时自动更新")
        click("立即更新全部订阅")
        assertEquals("还没有订阅地址", vm.bannerText.value)
    }

    /**
     * A launcher that does nothing, so whatever the app card launches goes nowhere while the
     * switch's effect on `Store` can still be asserted.
     */
    private val launcher = object : ActivityResultLauncher<Intent>() {
        override val contract = ActivityResultContracts.StartActivityForResult()
        override fun launch(input: Intent, options: ActivityOptionsCompat?) {}
        override fun unregister() {}
    }

    @Test fun settingsSection() {
        show(SettingsSection(mutableStateOf(Store.settings.value), vm, 1))
        exists("隧道参数", "不确定怎么设？", "SOCKS 端口", "流量嗅探")
        click("推荐")
        // The preset writes straight into `Store`, and the card reads the new value through its
        // settings state.
        assertEquals(1400, Store.settings.value.mtu)
        assertEquals("已套用推荐参数：MTU 1400 · DNS 223.5.5.5", vm.bannerText.value)
    }

    @Test fun logSettingsLambda() {
        show(LogSettingsLambda(1, mutableStateOf("Xray 1.8"), mutableStateOf(Store.settings.value), vm))
        exists("日志等级", "最详细：", "Xray 1.8", "tun→socks", "上传日志")
        click("清空日志")
        assertEquals("内核日志已清空", vm.bannerText.value)
    }

    @Test fun proxyDetailContent() {
        val node = ProxyNode(name = "东京 01", type = "vless", host = "a.example", sni = "b.example", security = "reality")
        // Stored first, so that making the node current acts on a node that `Store` knows about.
        Store.addNodes(listOf(node))
        // The latency map keyed by node id is what shows as "42 ms"; the node sets no port, and
        // its detail shows a.example:443.
        val speeds = mutableStateOf(mapOf(node.id to 42L))
        val selected = mutableStateOf<String?>(node.id)
        // Composed outside any lazy list, so the scope argument is null.
        compose.setContent { run(ProxyDetailContent(node, speeds, LocalClipboardManager.current, vm, selected, 1), null) }
        exists("东京 01", "VLESS", "42 ms", "a.example:443", "b.example", "复制链接", "删除")
        click("设为当前")
        assertEquals(node.id, Store.activeNodeId.value)
    }

    @Test fun homeScreenLambda() {
        show(AppSettingsCard(app, mutableStateOf(Store.settings.value), vm, launcher, 1))
        exists("应用", "开机自动连接", "桌面悬浮球", "当前版本")
        // Index 0 is the first toggle in the card, which the assertion below pins to the
        // auto-start setting.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        assertEquals(true, Store.settings.value.autoStart)
    }

    @Test fun nodeListContent() {
        val own = ProxyNode(name = "自建 01", type = "trojan", host = "127.0.0.1", port = 9)
        val sheet = mutableStateOf(false)
        compose.setContent {
            // `NodeListContent` yields the lazy list's content lambda itself, so it is passed as
            // `content` rather than run through `run`.
            LazyColumn(content = NodeListContent(
                emptyList(), emptyList<ListItem>(), listOf(own), sheet, own, false, {}, mutableStateOf(null), mutableStateOf(false),
                mutableStateOf(false), mutableStateOf(null), mutableLongStateOf(0L), mutableStateOf(false), vm, mutableStateOf(null),
                mutableStateOf(Account()), LocalClipboardManager.current, mutableStateOf(null), mutableStateOf(emptyMap<String, Long?>()),
                mutableStateOf<(ProxyNode) -> Unit>({}),
            ))
        }
        compose.onNodeWithText("套餐节点").assertExists()
        exists("登录「用户中心」后显示订阅地址", "登录「用户中心」后可同步套餐节点", "我的节点")
        // A lazy list composes only what is in view, so the later rows have to be scrolled to
        // before they can be found or clicked.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("使用说明"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("导入"))
        click("导入")
        // The import button only opens the sheet, and it does so by setting the state passed in.
        assertEquals(true, sheet.value)
    }
}
