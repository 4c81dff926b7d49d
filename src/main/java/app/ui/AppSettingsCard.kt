/*
 * Draws the app-level settings card: a section title, then a glass card holding three switches, an
 * overlay-permission warning and a version line. One class plays both roles, picked by caseIndex.
 * Any index other than 0 draws the title and the card, and hands the card a second instance fixed
 * to 0 as its body. Each switch reads its value from settingsState cast to AppSettings and reports
 * changes through a callback object built with viewModel and settingsState, so every non-skipped
 * pass shows the latest settings.
 */
package app.ui

import android.content.Context
import android.provider.Settings
import app.ui.glass.PackedColors
import app.ui.util.GlassCard
import app.ui.util.SectionTitle
import app.ui.util.SwitchSetting
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.Composer
import androidx.activity.result.ActivityResultLauncher
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import app.ui.glass.sp
import androidx.compose.ui.unit.dp

/**
 * The outer case passes all five values on to the inner instance, so context and launcher must be
 * set even though only case 0 uses them.
 */
class AppSettingsCard(
    private val context: Context,
    private val settingsState: State<*>,
    private val viewModel: AppViewModel,
    private val launcher: ActivityResultLauncher<*>,
    private val caseIndex: Int,
) : Function3<Any, Composer, Int, Unit> {
    /**
     * The composer calls this with its changed flags in p2, and neither case reads p0.
     */
    override fun invoke(p0: Any, p1: Composer, p2: Int) {
        val composer = p1
        val changed = p2

        // 0 selects the card body, and every other value, negative ones included, selects the
        // titled wrapper.
        when (caseIndex) {
            0 -> {
                // When changed masked with 81 equals 16 and composer.skipping is true, only
                // composer.skipToGroupEnd() runs and nothing in this body is drawn. Every other combination
                // draws it in full.
                if ((changed and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The first two switches differ only in label, hint, the AppSettings field
                    // shown and the case number given to SettingsUpdater (5 or 6), so each number
                    // must stay with its own field.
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
                    // Unlike the other two switches, this one uses SettingsCallback, which also
                    // receives context and launcher, with its case 0.
                    SwitchSetting(
                            label = "桌面悬浮球",
                            hint = "单击连接/断开，长按弹出节点选择，可拖动换位置",
                            value = (settingsState.value as AppSettings).floatBall,
                            onToggle = SettingsCallback(viewModel, context, launcher, settingsState, 0),
                            composer = composer,
                            changed = 54,
                    )
                    // startReplaceableGroup here and endReplaceableGroup() after the warning sit outside the
                    // overlay check. Both run whether or not the warning is drawn, so keep them
                    // out of the if.
                    composer.startReplaceableGroup(1947846394)
                    // This is its own read of settingsState, separate from the switch's. The
                    // warning shows only when the switch is on and overlay permission is missing.
                    // For example, floatBall true with the permission granted draws nothing here.
                    val floatBallEnabled = (settingsState.value as AppSettings).floatBall
                    val baseModifier = Modifier
                    // The overlay permission can be revoked by the system while the switch stays on
                    if (floatBallEnabled && !Settings.canDrawOverlays(context)) {
                        Text(
                                "权限已被系统收回，悬浮球暂时不会显示；关闭再打开此开关重新授权。",
                                padding(baseModifier, 0.0f, 2f, 0.0f, 4f, 5),
                                PackedColors.TextMuted,
                                sp(10),
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer,
                                3126,
                                0,
                                131056,
                        )
                    }
                    composer.endReplaceableGroup()
                    // The spacer and version text sit after the group, so they are drawn on every
                    // non-skipped pass whatever the warning check gives.
                    Spacer(height(baseModifier, 6f), composer, 0)
                    Text(
                            "当前版本 3.0.32 · 内核 Xray · 转发 hev-socks5-tunnel",
                            null,
                            PackedColors.TextMuted,
                            sp(10),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3072,
                            0,
                            131058,
                    )
                }
            }

            else -> {
                if ((changed and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    SectionTitle("应用", null, composer, 6, 2)
                    val cardPadding = 18f
                    // The card content gets 18 dp on every side.
                    val contentPadding = PaddingValues(cardPadding.dp, cardPadding.dp, cardPadding.dp, cardPadding.dp)
                    // The card body is a fresh AppSettingsCard fixed to caseIndex 0, so this
                    // branch never nests more than one level.
                    GlassCard(
                            null,
                            24f,
                            null,
                            null,
                            contentPadding,
                            composableLambda(composer, -1730312215, true, AppSettingsCard(context, settingsState, viewModel, launcher, 0)),
                            composer,
                            221232,
                            13,
                    )
                }
            }
        }
    }
}
