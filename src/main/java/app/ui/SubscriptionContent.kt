package app.ui

import D.*
import D.f1_2
import app.ui.util.NumberFieldKt
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings

/**
 * One lambda class renders four bodies chosen by section: 0 is the subscription card content, 1
 * wraps 0 in a titled card, 2 is the traffic card content, and any other value wraps 2. The types
 * held in settingsState and updatingState depend on the section.
 */
class SubscriptionContent(
    val settingsState: f1_2<*>,
    val updatingState: f1_2<*>,
    val viewModel: AppViewModel,
    val section: Int
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<Any?, Any?, Any?, Unit> {

    /**
     * Same fields as the primary constructor, with viewModel and updatingState swapped in the
     * argument list. Section 1 builds section 0 through this order, so updatingState still
     * receives the boolean flag.
     */
    constructor(
        settingsState: f1_2<*>,
        viewModel: AppViewModel,
        updatingState: f1_2<*>,
        section: Int
    ) : this(settingsState, updatingState, viewModel, section)

    override fun invoke(
        scope: Any?,
        composerArg: Any?,
        flags: Any?
    ) {
        // Copied to locals so the click and edit lambdas below capture these exact references.
        val secondary = updatingState
        val primary = settingsState
        val model = viewModel
        when (section) {
            0 -> run {
                val cardScope = scope as q.t_2
                val composer = composerArg as D.r_2
                val number = flags as Number
                val changed = number.toInt()
                // Only skip when nothing changed and the composer allows skipping
                if ((changed and 81) != 16 || !composer.B()) {
                    val urls = (primary.value as AppSettings).subUrls
                    composer.U(1947686864)
                    val urlsChanged = composer.g(urls)
                    var remembered = composer.K()
                    // The text state is rebuilt only when subUrls differs from the previous
                    // composition or the slot still holds D.l_2.a. Outside changes to subUrls
                    // therefore replace the field, while typing keeps the local state.
                    if (urlsChanged || remembered === D.l_2.a) {
                        remembered = D.t_2.J((primary.value as AppSettings).subUrls, D.a0_2.m)
                        composer.g0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val urlsState = remembered as D.f0_2<String>
                    composer.t(false)
                    val hintColor = g1.n_2.l
                    B.q2.b(
                        "可以放多个订阅地址，每行一个，更新时一起拉取。",
                        null,
                        hintColor,
                        A1.a_2.U(11),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3078,
                        0,
                        131058
                    )
                    val modifier = P.i_2.b
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, 10f))
                    // Each edit updates the local text and then saves the whole multi-line text as
                    // subUrls. No splitting or trimming happens here, so blank lines are stored as
                    // typed.
                    A1.a_2.j(
                        urlsState.value,
                        { text: String ->
                            urlsState.value = text
                            model.updateSettings((primary.value as AppSettings).copy(subUrls = text))
                        },
                        "订阅地址",
                        null,
                        "https://panel/sub/u/xxxx",
                        false,
                        3,
                        false,
                        null,
                        composer,
                        1794432,
                        392
                    )
                    val gap = 8f
                    // The toggle writes a copy of the current settings, so fields other than
                    // subAutoUpdate keep their values.
                    A1.a_2.v(
                        "启动时自动更新",
                        "打开 App 时自动拉一次订阅",
                        (D.m_2.f(modifier, gap, composer, primary) as AppSettings).subAutoUpdate,
                        { enabled: Boolean ->
                            model.updateSettings((primary.value as AppSettings).copy(subAutoUpdate = enabled))
                        },
                        composer,
                        54
                    )
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, gap))
                    // The label and the enabled flag both come from the updating flag. While it is
                    // true the button cannot start updateAllSubscriptions a second time.
                    val label = if ((
                        secondary.value as Boolean
                    )) "更新中…" else "立即更新全部订阅"
                    val icon = l1.w_2.z()
                    val accent = g1.n_2.e
                    val enabled = !(secondary.value as Boolean)
                    A1.a_2.g(
                        label,
                        androidx.compose.foundation.layout.d_2.b(modifier, 1.0f),
                        icon,
                        accent,
                        false,
                        enabled,
                        { model.updateAllSubscriptions() },
                        composer,
                        48,
                        16
                    )
                    B.q2.b(
                        "订阅里的节点会进入「我的节点」，你自己导入的节点不会丢。",
                        androidx.compose.foundation.layout.c_2.i(modifier, 0.0f, 6f, 0.0f, 0.0f, 13),
                        hintColor,
                        A1.a_2.U(10),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3126,
                        0,
                        131056
                    )
                } else composer.P()
            }
            // Passes (primary, model, secondary) to match the secondary constructor, keeping the
            // settings state in settingsState.
            1 -> run {
                val itemScope = scope as r.b_2
                val composer = composerArg as D.r_2
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.B()) {
                    A1.a_2.s("订阅", null, composer, 6, 2)
                    val accent = g1.n_2.e
                    val background = V.q_2(accent)
                    val padding = 18f
                    A1.a_2.h(
                        null,
                        24f,
                        background,
                        null,
                        q.I_2(padding, padding, padding, padding),
                        L.h_2.b(composer, 39159399, SubscriptionContent(primary, model, secondary, 0)),
                        composer,
                        221232,
                        9
                    )
                } else composer.P()
            }
            2 -> run {
                val cardScope = scope as q.t_2
                val composer = composerArg as D.r_2
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.B()) {
                    // In this section primary holds an Account and secondary holds AppSettings.
                    // This is the reverse of section 0, so the casts must follow the section.
                    val loggedIn = (primary.value as Account).loggedIn
                    val modifier = P.i_2.b
                    if (loggedIn) {
                        composer.U(250470584)
                        val rowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                        val alignment = P.a_2.p
                        composer.U(693286680)
                        val measurePolicy = q.N_2.a(q.i_2.a, alignment, composer)
                        composer.U(-1323940314)
                        val keyHash = composer.P
                        val localMap = composer.p()
                        val nodeFactory = j0.i_2.b
                        val content = ui.layout.T_2.i(rowModifier)
                        if (composer.a !is D.d_2) {
                            D.t_2.E()
                        }
                        composer.X()
                        if (composer.O_3) {
                            composer.o(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        D.t_2.R(composer, measurePolicy, j0.i_2.e)
                        D.t_2.R(composer, localMap, j0.i_2.d)
                        val setHash = j0.i_2.f
                        // The hash is written on first insertion or when the stored value no
                        // longer equals keyHash, and skipped otherwise.
                        if (composer.O_3 || composer.K() != keyHash) {
                            D.m_2.r(keyHash, composer, keyHash, setHash)
                        }
                        D.m_2.s(0, content, D.J0_2(composer), composer, 2058660585)
                        B.q2.b(
                            "已用",
                            null,
                            g1.n_2.l,
                            A1.a_2.U(11),
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            3078,
                            0,
                            131058
                        )
                        l1.z.g(composer, q.O_2.a(1.0f))
                        // A positive limit appends " / " and the formatted limit, such as used
                        // text plus " / " plus limit text. A limit of 0 or below shows the used
                        // amount alone.
                        val used = A1.a_2.M((
                            primary.value as Account
                        ).usedBytes) + (if ((
                            primary.value as Account
                        ).limitBytes > 0L) D.m_2.j(" / ", A1.a_2.M((
                            primary.value as Account
                        ).limitBytes)) else "")
                        B.q2.b(
                            used,
                            null,
                            g1.n_2.j,
                            A1.a_2.U(12),
                            null,
                            null,
                            g1.o_2.c,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            3072,
                            0,
                            130994
                        )
                        D.m_2.v(composer, false, true, false, false)
                        // A negative leftBytes means no cap and shows "不限" instead of a size.
                        val remaining = if ((
                            primary.value as Account
                        ).leftBytes < 0L) "不限" else A1.a_2.M((
                            primary.value as Account
                        ).leftBytes)
                        // The range starts at 1, so 0 and negative (unlimited) values keep the
                        // normal color.
                        val leftBytes = (primary.value as Account).leftBytes
                        // Highlight when at most 200 MiB is left
                        val color = if (leftBytes in 1L..209715200L) g1.n_2.i else g1.n_2.k
                        A1.a_2.o("剩余", remaining, color, composer, 6, 0)
                    } else {
                        composer.U(251242019)
                        B.q2.b(
                            "未登录：不统计套餐流量（自建节点也不计费）",
                            null,
                            g1.n_2.l,
                            A1.a_2.U(11),
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            3078,
                            0,
                            131058
                        )
                    }
                    // Runs after either branch and ends the group that each branch opened with
                    // composer.U.
                    composer.t(false)
                    val gap = 10f
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, gap))
                    val rowModifier2 = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    val arrangement = q.f_2(gap)
                    composer.U(693286680)
                    val measurePolicy2 = q.N_2.a(arrangement, P.a_2.o, composer)
                    composer.U(-1323940314)
                    val keyHash2 = composer.P
                    val localMap2 = composer.p()
                    val nodeFactory2 = j0.i_2.b
                    val content2 = ui.layout.T_2.i(rowModifier2)
                    if (composer.a !is D.d_2) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory2)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, measurePolicy2, j0.i_2.e)
                    D.t_2.R(composer, localMap2, j0.i_2.d)
                    val setHash2 = j0.i_2.f
                    if (composer.O_3 || composer.K() != keyHash2) {
                        D.m_2.r(keyHash2, composer, keyHash2, setHash2)
                    }
                    D.m_2.s(0, content2, D.J0_2(composer), composer, 2058660585)
                    // The threshold is read from and written to secondary, which holds AppSettings
                    // in this section.
                    NumberFieldKt.NumberField(
                        (secondary.value as AppSettings).quotaWarnPct,
                        { pct: Int ->
                            model.updateSettings((secondary.value as AppSettings).copy(quotaWarnPct = pct))
                        },
                        "预警阈值 %",
                        50,
                        100,
                        q.O_2.a(1.0f),
                        composer,
                        28032,
                        0
                    )
                    val icon = l1.w_2.z()
                    val accent = g1.n_2.e
                    A1.a_2.g(
                        "刷新用量",
                        q.O_2.a(1.0f),
                        icon,
                        accent,
                        false,
                        false,
                        { model.refreshUsage() },
                        composer,
                        24582,
                        32
                    )
                    D.m_2.v(composer, false, true, false, false)
                    val hintColor = g1.n_2.l
                    B.q2.b(
                        "已用超过阈值时首页会变色提醒；用尽后客户端自动断开且无法再连。",
                        androidx.compose.foundation.layout.c_2.i(modifier, 0.0f, 6f, 0.0f, 0.0f, 13),
                        hintColor,
                        A1.a_2.U(10),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3126,
                        0,
                        131056
                    )
                } else composer.P()
            }
            else -> run {
                val itemScope = scope as r.b_2
                val composer = composerArg as D.r_2
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.B()) {
                    A1.a_2.s("流量", null, composer, 6, 2)
                    val tint = g1.n_2.h
                    val background = V.q_2(tint)
                    val padding = 18f
                    // Builds section 2 through the primary constructor, so primary (the Account
                    // state) lands in settingsState.
                    A1.a_2.h(
                        null,
                        24f,
                        background,
                        null,
                        q.I_2(padding, padding, padding, padding),
                        L.h_2.b(composer, -845576408, SubscriptionContent(primary, secondary, model, 2)),
                        composer,
                        221232,
                        9
                    )
                } else composer.P()
            }
        }
    }
}
