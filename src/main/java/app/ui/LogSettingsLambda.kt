package app.ui

import D.*
import B.q2
import D.f0_2
import D.f1_2
import D.r_2
import android.os.Build
import app.ui.glass.PackedColors as GlassColors
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import app.ui.util.SubtitleText
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.d_2
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

/**
 * caseIndex 0 draws the body of the core card. Any other value draws the "内核" title and a card
 * whose body is this class with caseIndex 0 and the same version state, settings state and view
 * model.
 */
class LogSettingsLambda(
    private val caseIndex: Int,
    private val coreVersionState: f0_2<*>,
    private val settingsState: f1_2<*>,
    private val viewModel: AppViewModel,
) : Function3<Any, r_2, Int, Unit> {
    override fun invoke(p0: Any, p1: r_2, p2: Int) {
        val composer = p1
        val changed = p2

        when (caseIndex) {
            0 -> {
                // When changed masked with 81 equals 16 and composer.B() returns true, only
                // composer.P() runs and the whole card body is skipped. Otherwise every element
                // below is drawn again.
                if ((changed and 81) == 16 && composer.B()) {
                    composer.P()
                } else {
                    q2.b(
                            "日志等级",
                            null,
                            GlassColors.muted,
                            A1.a_2.U(11),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3078,
                            0,
                            131058,
                    )
                    val baseModifier = P.i_2.b
                    // smallGap is used twice: as the space under the "日志等级" label and as the top
                    // padding of the upload note at the end.
                    val smallGap = 6f
                    l1.z.g(composer, d_2.c(baseModifier, smallGap))
                    val levelRowModifier = d_2.b(baseModifier, 1.0f)
                    // levelGap is both the spacing between the level buttons and the space left
                    // below their row.
                    val levelGap = 8f
                    val levelSpacing = q.f_2(levelGap)
                    // Row of log-level buttons
                    composer.U(693286680)
                    val centerVertically = P.a_2.o
                    val levelRowPolicy = q.N_2.a(levelSpacing, centerVertically, composer)
                    composer.U(-1323940314)
                    val levelRowKeyHash = composer.P
                    val levelRowLocals = composer.p()
                    val levelRowFactory = j0.i_2.b
                    val levelRowContent = ui.layout.T_2.i(levelRowModifier)
                    // If composer.a is not a D.d_2, D.t_2.E() runs and a NullPointerException is
                    // thrown, so nothing after this point is drawn. The action row further down
                    // tests this same value rather than reading composer.a again.
                    val hasValidApplier = composer.a is D.d_2
                    if (!hasValidApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(levelRowFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, levelRowPolicy, j0.i_2.e)
                    D.t_2.R(composer, levelRowLocals, j0.i_2.d)
                    val setLevelRowKeyHash = j0.i_2.f
                    if (composer.O_3 || composer.K() != levelRowKeyHash) {
                        D.m_2.r(levelRowKeyHash, composer, levelRowKeyHash, setLevelRowKeyHash)
                    }
                    D.m_2.s(0, levelRowContent, D.J0_2(composer), composer, 2058660585)
                    composer.U(1616042390)
                    // These strings are compared exactly with logLevel. If the stored level is any
                    // other string, no button is selected. Each button's callback captures its own
                    // literal level string.
                    for (level in listOf("debug", "info", "warning", "none")) {
                        val selected = (settingsState.value as AppSettings).logLevel == level
                        val buttonColor = if (selected) GlassColors.accent else GlassColors.neutral
                        IconTextButton(
                                level,
                                q.O_2.a(1.0f),
                                null,
                                buttonColor,
                                selected,
                                false,
                                SettingsStringUpdater(viewModel, level, settingsState, 1),
                                composer,
                                0,
                                36,
                        )
                    }
                    D.m_2.v(composer, false, false, true, false)
                    composer.t(false)
                    l1.z.g(composer, d_2.c(baseModifier, levelGap))
                    q2.b(
                            "控制首页「内核日志」记录得多细：",
                            null,
                            GlassColors.muted,
                            A1.a_2.U(10),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3078,
                            0,
                            131058,
                    )
                    l1.z.g(composer, d_2.c(baseModifier, 3f))
                    composer.U(1948055006)
                    // Keep these keys identical to the button labels above. Only the hint whose
                    // key equals logLevel is drawn in the accent color. For example, logLevel
                    // "info" highlights only the second line and leaves the other three muted.
                    val levelHints = listOf(
                            "debug" to "最详细：每次连接、路由决策都记录，排障最有用；日志多、略耗电",
                            "info" to "默认：记录连接、节点、错误等关键事件，日常用这个就够",
                            "warning" to "只记录警告和错误，界面更安静",
                            "none" to "不记录过程日志，只保留连接状态",
                    )
                    for (item in levelHints) {
                        val headline = item.first
                        val detail = item.second
                        q2.b(
                                "· $headline  $detail",
                                c_2.g(baseModifier, 0f, 1f),
                                if ((settingsState.value as AppSettings).logLevel == headline) GlassColors.accent else GlassColors.muted,
                                A1.a_2.T(9.5),
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer,
                                3120,
                                0,
                                131056,
                        )
                    }
                    composer.t(false)
                    q2.b(
                            "日志显示在首页的「内核日志」里；改完在下一次连接时生效。",
                            c_2.i(baseModifier, 0.0f, 4f, 0.0f, 0.0f, 13),
                            GlassColors.muted,
                            A1.a_2.T(9.5),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3126,
                            0,
                            131056,
                    )
                    l1.z.g(composer, d_2.c(baseModifier, 14f))
                    val infoColor = GlassColors.info
                    // coreVersionState.value is cast to String. A null or non-String value throws
                    // at this line and stops the rest of the card.
                    SubtitleText(key = "Xray", value = coreVersionState.value as String, color = infoColor, composer = composer, changed = 6, mask = 0)
                    SubtitleText(key = "tun→socks", value = "hev-socks5-tunnel（进程内 · UDP 支持）", color = infoColor, composer = composer, changed = 54, mask = 0)
                    // joinToString uses ", " by default, in the platform's order of preference. A
                    // device reporting arm64-v8a then armeabi-v7a shows "arm64-v8a, armeabi-v7a".
                    SubtitleText(
                            key = "ABI",
                            value = Build.SUPPORTED_ABIS.joinToString(),
                            color = GlassColors.neutral,
                            composer = composer,
                            changed = 6,
                            mask = 0,
                    )
                    // actionGap is used twice: as the space above the action row and as the
                    // spacing between its two buttons.
                    val actionGap = 10f
                    l1.z.g(composer, d_2.c(baseModifier, actionGap))
                    val actionRowModifier = d_2.b(baseModifier, 1.0f)
                    val actionSpacing = q.f_2(actionGap)
                    // Row with the clear and upload buttons
                    composer.U(693286680)
                    // centerVertically is reused from the level row, so both rows align their
                    // children the same way.
                    val actionRowPolicy = q.N_2.a(actionSpacing, centerVertically, composer)
                    composer.U(-1323940314)
                    val actionRowKeyHash = composer.P
                    val actionRowLocals = composer.p()
                    val actionRowFactory = j0.i_2.b
                    val actionRowContent = ui.layout.T_2.i(actionRowModifier)
                    if (!hasValidApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(actionRowFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, actionRowPolicy, j0.i_2.e)
                    D.t_2.R(composer, actionRowLocals, j0.i_2.d)
                    val setActionRowKeyHash = j0.i_2.f
                    if (composer.O_3 || composer.K() != actionRowKeyHash) {
                        D.m_2.r(actionRowKeyHash, composer, actionRowKeyHash, setActionRowKeyHash)
                    }
                    D.m_2.s(0, actionRowContent, D.J0_2(composer), composer, 2058660585)
                    // Rounded.DeleteSweep icon, built once and cached
                    var deleteSweepIcon = n.o_2.j
                    if (deleteSweepIcon == null) {
                        val iconBuilder = Z.d_2("Rounded.DeleteSweep")
                        val iconFill = V.L_2(V.q_2.b)
                        val path = D.e1_2(1)
                        path.i(16.0f, 16.0f)
                        path.f(2.0f)
                        path.d(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.k(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.f(-2.0f)
                        path.d(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.k(0.45f, -1.0f, 1.0f, -1.0f)
                        path.b()
                        path.i(16.0f, 8.0f)
                        path.f(5.0f)
                        path.d(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.k(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.f(-5.0f)
                        path.d(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.k(0.45f, -1.0f, 1.0f, -1.0f)
                        path.b()
                        path.i(16.0f, 12.0f)
                        path.f(4.0f)
                        path.d(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.k(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.f(-4.0f)
                        path.d(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.k(0.45f, -1.0f, 1.0f, -1.0f)
                        path.b()
                        path.i(3.0f, 18.0f)
                        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.f(6.0f)
                        path.d(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.g(13.0f, 8.0f)
                        path.g(3.0f, 8.0f)
                        path.m(10.0f)
                        path.b()
                        path.i(13.0f, 5.0f)
                        path.f(-2.0f)
                        path.h(-0.71f, -0.71f)
                        path.d(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f)
                        path.g(6.41f, 4.0f)
                        path.d(-0.26f, 0.0f, -0.52f, 0.11f, -0.7f, 0.29f)
                        path.g(5.0f, 5.0f)
                        path.g(3.0f, 5.0f)
                        path.d(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.k(0.45f, 1.0f, 1.0f, 1.0f)
                        path.f(10.0f)
                        path.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.k(-0.45f, -1.0f, -1.0f, -1.0f)
                        path.b()
                        Z.d_2.a(iconBuilder, path.i, iconFill)
                        deleteSweepIcon = iconBuilder.b()
                        n.o_2.j = deleteSweepIcon
                    }
                    // The clear and upload buttons call the same ViewModelAction class and differ
                    // only in its case number, 11 and 12. Keep each number on its own button.
                    IconTextButton(
                            "清空日志",
                            q.O_2.a(1.0f),
                            deleteSweepIcon,
                            0L,
                            false,
                            false,
                            ViewModelAction(viewModel, 11),
                            composer,
                            24582,
                            40,
                    )
                    IconTextButton(
                            "上传日志",
                            null,
                            l1.z.E(),
                            GlassColors.highlight,
                            false,
                            false,
                            ViewModelAction(viewModel, 12),
                            composer,
                            24582,
                            34,
                    )
                    D.m_2.v(composer, false, true, false, false)
                    // This note is drawn after the action row closes, so it spans the full width
                    // below both buttons rather than sitting inside the row.
                    q2.b(
                            "上传内容：内核日志、版本号、机型与隧道参数（不含任何访问记录）。管理员可在面板「诊断报告」查看。",
                            c_2.i(baseModifier, 0.0f, smallGap, 0.0f, 0.0f, 13),
                            GlassColors.muted,
                            A1.a_2.T(9.5),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3126,
                            0,
                            131056,
                    )
                }
            }

            else -> {
                if ((changed and 81) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // The tinted card's body is a new LogSettingsLambda with caseIndex 0. Both
                    // branches therefore read the same settings and version state.
                    SectionTitle("内核", null, composer, 6, 2)
                    val accentColor = GlassColors.accent
                    val cardTint = V.q_2(accentColor)
                    val cardPadding = 18f
                    GlassCard(
                            null,
                            24f,
                            cardTint,
                            null,
                            q.I_2(cardPadding, cardPadding, cardPadding, cardPadding),
                            L.h_2.b(composer, 795183467, LogSettingsLambda(0, coreVersionState, settingsState, viewModel)),
                            composer,
                            221232,
                            9,
                    )
                }
            }
        }
    }
}
