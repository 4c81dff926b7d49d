/*
 * Drives the account features of AppViewModel against the panel at StandIns.updateUrl: login,
 * logout, sync, the device limit, device removal, invites, subscription info, plans, purchase,
 * redeem codes and traffic reporting. The tests check the shared Store together with the view
 * model's flows and banner text. The view model's calls finish off the main thread, so each test
 * polls with awaitUntil, which drains the main looper between short real sleeps. Setup points the
 * settings at the panel and clears the account before it builds the view model. Teardown cancels
 * the view model's scope and empties VpnBus and the Store, so each test starts clean.
 */
package com.talvino.control

import android.app.Application
import android.os.Build
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import com.talvino.control.core.vpn.VpnBus
import com.talvino.control.testing.StandIns
import java.time.Duration
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The account jobs through the view model, against the panel stand-in (accounts of stubs/panel-data/panel.json). */
@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private lateinit var vm: AppViewModel

    // Store is left unbound to a file (Store.init) and emptied after each test: CoreModelTest, later in
    // this JVM, binds it to its own files and counts on an empty store.
    @Before fun setUp() {
        // This keeps every other settings field and only redirects updateUrl, before the view
        // model exists.
        Store.updateSettings(Store.settings.value.copy(updateUrl = StandIns.updateUrl()))
        Store.setAccount(Account())
        vm = AppViewModel(ApplicationProvider.getApplicationContext<Application>())
    }

    @After fun tearDown() {
        vm.viewModelScope.cancel()
        VpnBus.reset()
        // forEach walks the list value read once, so removing nodes while it runs does not disturb
        // the loop.
        Store.nodes.value.forEach { Store.removeNode(it.id) }
        Store.setActive(null)
        Store.setAccount(Account())
        // This restores default settings, which also drops the updateUrl set in setUp.
        Store.updateSettings(AppSettings())
    }

    /** Runs the main looper until [cond] holds; the panel calls run on Dispatchers.IO meanwhile. */
    private fun awaitUntil(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        // counted in sleeps: under Robolectric the clocks that code reads stand still
        repeat((timeoutMs / 50).toInt()) {
            // Draining the main looper lets results posted back from the background calls reach
            // the view model's flows before cond is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        // The banner goes into the failure message so that a refusal from the panel shows up as
        // the cause.
        fail("timed out waiting for $what; banner: ${vm.bannerText.value}")
    }

    private fun login(user: String, pass: String) {
        vm.loginAccount(user, pass)
        // This also waits for busy to clear, so the login job has finished before the test goes
        // on. Clearing the banner afterwards means later assertions see only new messages.
        awaitUntil("login of $user") { Store.account.value.username == user && !vm.busy.value }
        vm.clearBanner()
    }

    @Test fun loginWithWrongThenRightPassword() {
        vm.loginAccount("alice", "wrong")
        // A banner alone is not enough here, because the refusal must come from a finished job.
        awaitUntil("refusal") { vm.bannerText.value != null && !vm.busy.value }
        assertEquals("用户名或密码错误", vm.bannerText.value)
        assertFalse(Store.account.value.loggedIn)

        vm.loginAccount("alice", "alice123")
        awaitUntil("login") { vm.bannerText.value?.startsWith("已登录") == true }
        // The synced count of 4 matches the four package and srvuser nodes checked below.
        assertEquals("已登录：Alice · 同步 4 个节点", vm.bannerText.value)
        val acc = Store.account.value
        assertTrue(acc.loggedIn)
        assertEquals(listOf("alice", "Alice", "3"), listOf(acc.username, acc.display, acc.deviceLimit.toString()))
        // Only account-sourced nodes are compared, in Store order: three package nodes and one
        // srvuser node.
        assertEquals(listOf("package", "package", "package", "srvuser"), Store.nodes.value.filter { it.source == "package" || it.source == "srvuser" }.map { it.source })
    }

    @Test fun logoutForgetsTheAccountAndItsNodes() {
        login("alice", "alice123")
        // Waiting for the invite first means the null check after logout shows that logout cleared
        // it, not that it had never loaded.
        awaitUntil("invite") { vm.invite.value != null }
        vm.logoutAccount()
        // These assertions run without waiting, so logout's changes to the Store and the view
        // model are expected to happen at once.
        assertFalse(Store.account.value.loggedIn)
        assertTrue(Store.nodes.value.none { it.source == "package" || it.source == "srvuser" })
        assertEquals(null, vm.invite.value)
        assertEquals("已退出登录", vm.bannerText.value)
    }

    @Test fun syncRestoresTheServerNodes() {
        login("alice", "alice123")
        // The account's nodes are dropped locally so that sync has to bring all 4 back.
        Store.clearPackageNodes()
        vm.sync()
        awaitUntil("sync") { vm.bannerText.value != null }
        assertEquals("同步完成 · 4 个套餐节点", vm.bannerText.value)
        assertEquals(4, Store.nodes.value.count { it.source == "package" || it.source == "srvuser" })
        assertFalse(vm.deviceBlocked.value)
    }

    @Test fun aSecondDeviceOverTheLimitIsBlockedUntilTheFirstSyncsAgain() {
        login("bob", "bob123") // bob may use one device: this one
        // Only the model string changes, and the test treats a different Build.MODEL as a
        // different device. The original value is kept so it can be put back for later tests.
        val model = Build.MODEL
        ShadowBuild.setModel("second-phone")
        vm.sync()
        awaitUntil("device block") { vm.deviceBlocked.value }
        assertEquals("设备数已达上限", vm.bannerText.value)
        ShadowBuild.setModel(model)
        // Back on the first model, another sync is expected to lift the block.
        vm.sync()
        awaitUntil("unblock") { !vm.deviceBlocked.value }
    }

    @Test fun devicesListedAndOneRemoved() {
        // The nanoTime suffix makes the model unique, so the single current device is this test's
        // even if the panel still lists devices from earlier runs.
        val model = "vm-test-" + System.nanoTime()
        ShadowBuild.setModel(model) // a device of this test's own
        login("alice", "alice123")
        awaitUntil("device list") { vm.devices.value.any { it.current } }
        val mine = vm.devices.value.single { it.current }
        assertEquals(model, mine.model)
        vm.removeDevice(mine.id)
        // Both conditions must hold, so a banner that arrives before the list refreshes does not
        // end the wait early.
        awaitUntil("removal") { vm.bannerText.value != null && vm.devices.value.none { it.id == mine.id } }
        assertEquals("设备已移除", vm.bannerText.value)
    }

    @Test fun inviteShownAndACodeBound() {
        login("bob", "bob123")
        awaitUntil("invite") { vm.invite.value != null }
        assertEquals("BOB2025", vm.invite.value!!.code)
        assertFalse(vm.invite.value!!.bound)
        vm.bindInvite("ALICE2025")
        awaitUntil("bind") { vm.invite.value?.bound == true }
        assertEquals("绑定成功", vm.bannerText.value)
    }

    @Test fun subscriptionInfo() {
        login("alice", "alice123")
        awaitUntil("subscription") { vm.subInfo.value != null }
        // Clearing the value by hand proves the second await is satisfied by refreshSubscription,
        // not by the value loaded at login.
        vm._subInfo.value = null
        vm.refreshSubscription()
        awaitUntil("subscription again") { vm.subInfo.value != null }
        val sub = vm.subInfo.value!!
        assertEquals(listOf("alice", "ALICE2025", "3"), listOf(sub.username, sub.inviteCode, sub.deviceLimit.toString()))
        assertTrue(sub.subUrl, sub.subUrl.startsWith(StandIns.panel() + "/api/client/sub/"))
    }

    @Test fun plansListed() {
        // Plans are fetched without logging in.
        vm.refreshPlans()
        awaitUntil("plans") { vm.plans.value.isNotEmpty() }
        assertEquals(listOf(1 to "月付 100G", 2 to "季付 300G"), vm.plans.value.map { it.id to it.name })
    }

    @Test fun buyingAnswersUnpaid() {
        login("alice", "alice123")
        val before = Store.account.value
        vm.buyPlan(1)
        awaitUntil("order answer") { vm.bannerText.value != null }
        assertEquals("余额不足，请先充值", vm.bannerText.value)
        // Whole-Account equality shows that an unpaid order changes nothing in the account.
        assertEquals(before, Store.account.value) // no sync after an unpaid order
    }

    @Test fun unknownRedeemCodeRefused() {
        login("alice", "alice123")
        vm.redeemCode("NO-SUCH-CODE")
        awaitUntil("redeem answer") { vm.bannerText.value != null && !vm.busy.value }
        assertEquals("兑换码无效或已使用", vm.bannerText.value)
    }

    @Test fun trafficReportAddsToTheAccountsUsage() {
        login("alice", "alice123")
        val used = Store.account.value.usedBytes
        // A package node becomes active and the tunnel reports 10_000 and 20_000 bytes, so the
        // expected usage rises by exactly 30_000.
        Store.setActive(Store.nodes.value.first { it.source == "package" }.id)
        VpnBus.setState(TunnelState.ON)
        VpnBus.setTraffic(10_000, 20_000)
        // This advances the main looper's clock by 61 s, just past the first one-minute report,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the reporter's first minute
        awaitUntil("traffic report") { Store.account.value.usedBytes != used }
        assertEquals(used + 30_000, Store.account.value.usedBytes)
    }
}
