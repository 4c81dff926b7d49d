package app.ui

import D.*
import android.content.Context
import android.provider.Settings
import app.ui.glass.PackedColors as GlassColors
import app.ui.util.GlassCard
import app.ui.util.SectionTitle
import app.ui.util.SwitchSetting
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.d_2
import B.q2
import D.f1_2
import D.r_2
import c.e_2
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

/**
 * caseIndex 0 draws the body of the app settings card. Any other value draws the "应用" title and a
 * card whose body is a new instance with caseIndex 0, sharing this instance's context, settings
 * state, view model and launcher.
 */
class HomeScreenLambda(
    private val context: Context,
    private val settingsState: f1_2<*>,
    private val viewModel: AppViewModel,
    private val launcher: e_2,
    private val caseIndex: Int,
) : Function3<Any, r_2, Int, Unit> {
    override fun invoke(p0: Any, p1: r_2, p2: Int) {
        val composer = p1
        val changed = p2

        when (caseIndex) {
            0 -> {
                // When changed masked with 81 equals 16 and composer.B() returns true, only
                // composer.P() runs and nothing in this body is drawn. Every other combination
                // draws it in full.
                if ((changed and 81) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // Each switch reads settingsState.value again and casts it to AppSettings. A
                    // value of any other type throws ClassCastException here.
                    SwitchSetting(
                            label = "开机自动连接",
                            hint = "手机重启后自动建立隧道（需已授权 VPN）",
                            value = (settingsState.value as AppSettings).autoStart,
                            onToggle = SettingsUpdater(viewModel, settingsState, 5),
                            composer = composer,
                            changed = 54,
                    )
                    SwitchSetting(
                            label = "打开 App 自动连接",
                            hint = "启动琉璃时自动连上次用的节点",
                            value = (settingsState.value as AppSettings).autoConnectLaunch,
                            onToggle = SettingsUpdater(viewModel, settingsState, 6),
                            composer = composer,
                            changed = 54,
                    )
                    // The float ball toggle goes through SettingsCallback, which also gets the
                    // context and launcher. The other two switches only get SettingsUpdater.
                    SwitchSetting(
                            label = "桌面悬浮球",
                            hint = "单击连接/断开，长按弹出节点选择，可拖动换位置",
                            value = (settingsState.value as AppSettings).floatBall,
                            onToggle = SettingsCallback(viewModel, context, launcher, settingsState, 0),
                            composer = composer,
                            changed = 54,
                    )
                    // composer.U here and composer.t(false) after the warning sit outside the
                    // overlay check. Both run whether or not the warning is drawn, so keep them
                    // out of the if.
                    composer.U(1947846394)
                    val floatBallEnabled = (settingsState.value as AppSettings).floatBall
                    val baseModifier = P.i_2.b
                    // The overlay permission can be revoked by the system while the switch stays on
                    if (floatBallEnabled && !Settings.canDrawOverlays(context)) {
                        // The warning needs both conditions: the stored switch is on, and the
                        // platform reports no overlay permission. With the switch off, nothing is
                        // shown even without permission.
                        q2.b(
                                "权限已被系统收回，悬浮球暂时不会显示；关闭再打开此开关重新授权。",
                                c_2.i(baseModifier, 0.0f, 2f, 0.0f, 4f, 5),
                                GlassColors.muted,
                                A1.a_2.U(10),
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer,
                                3126,
                                0,
                                131056,
                        )
                    }
                    composer.t(false)
                    l1.z.g(composer, d_2.c(baseModifier, 6f))
                    q2.b(
                            "当前版本 3.0.32 · 内核 Xray · 转发 hev-socks5-tunnel",
                            null,
                            GlassColors.muted,
                            A1.a_2.U(10),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3072,
                            0,
                            131058,
                    )
                }
            }

            else -> {
                if ((changed and 81) == 16 && composer.B()) {
                    composer.P()
                } else {
                    SectionTitle("应用", null, composer, 6, 2)
                    val cardPadding = 18f
                    val contentPadding = q.I_2(cardPadding, cardPadding, cardPadding, cardPadding)
                    // The card body is a fresh HomeScreenLambda fixed to caseIndex 0, so this
                    // branch never nests more than one level.
                    GlassCard(
                            null,
                            24f,
                            null,
                            null,
                            contentPadding,
                            L.h_2.b(composer, -1730312215, HomeScreenLambda(context, settingsState, viewModel, launcher, 0)),
                            composer,
                            221232,
                            13,
                    )
                }
            }
        }
    }
}
