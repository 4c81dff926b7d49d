package app.tasks

import D.*
import B.q2
import D.J0_2
import D.f1_2
import com.talvino.control.core.Account
import com.talvino.control.core.TunnelState
import y1.f_2

/** 按 [kind] 绘制的界面片段；[valueState] 依片段分别持有 String、TunnelState 或 Account。 */
internal class AccountScreenContent(private val kind: Int, private val valueState: f1_2<*>) : f_2 {
    /**
     * Draws the fragment chosen by kind. Each kind casts receiver, composerArg and
     * valueState.value to its own type, so pairing a kind with the wrong state type throws
     * ClassCastException.
     */
    override fun d(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Read for every kind. Cases 2, 3 and 5 and the default derive their row, column and
        // spacer modifiers from it.
        val modifier = P.i_2.b
        when (kind) {
            0 -> {
                val surfaceScope = receiver as q.q_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                // 0x51 is 81, so the mask keeps bits 0, 4 and 6 of changed. Drawing is skipped
                // only when bit 4 alone is set and composer.B() is true. For example, 0x10 can
                // skip, while 0x11 or 0x50 always draws.
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // A null String renders as empty text instead of failing.
                    val value = valueState.value as String?
                    q2.b(value ?: "", null, g1.n_2.j, A1.a_2.U(12), null, w0.l_2.m, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199680, 0, 131026)
                }
            }
            // This case has no skip check, so it draws on every call. It nests case 0 with the
            // same valueState, which must therefore hold a String or null.
            1 -> {
                val visibilityScope = receiver as l.i_2
                val composer = composerArg as D.r_2
                (changedArg as Number).toInt()
                // This is the same color that case 2 uses for ON.
                val runningColor = g1.n_2.e
                A1.a_2.m(null, 18f, V.q_2(runningColor), null,
                    L.h_2.b(composer, -1319863264, AccountScreenContent(0, valueState)), composer, 24624, 9)
            }
            2 -> {
                val itemScope = receiver as r.b_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // The row and the column inside it each repeat the same sequence of opening,
                    // creating or reusing, and setting properties. Keep these steps in this order.
                    val rowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    val rowAlignment = P.a_2.p
                    composer.U(693286680)
                    val rowPolicy = q.N_2.a(q.i_2.a, rowAlignment, composer)
                    composer.U(-1323940314)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.p()
                    val nodeFactory = j0.i_2.b
                    val rowContent = ui.layout.T_2.i(rowModifier)
                    // This is computed once and reused for the nested column, because both layouts
                    // go through the same composer.
                    val hasApplier = composer.a is D.d_2
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    // The branch on O_3 must stay ahead of the property calls below, which test
                    // O_3 again.
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = j0.i_2.e
                    D.t_2.R(composer, rowPolicy, setPolicy)
                    val setLocals = j0.i_2.d
                    D.t_2.R(composer, rowLocals, setLocals)
                    val setKeyHash = j0.i_2.f
                    // The key hash is written only when O_3 holds or K() differs from rowKeyHash,
                    // so unchanged passes skip the write.
                    if (composer.O_3 || composer.K() != rowKeyHash) {
                        D.m_2.r(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, rowContent, J0_2(composer), composer, 2058660585)
                    val columnModifier = q.O_2.a(1.0f)
                    composer.U(-483455358)
                    val columnPolicy = q.s_2.a(P.a_2.r, composer)
                    composer.U(-1323940314)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = ui.layout.T_2.i(columnModifier)
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, columnPolicy, setPolicy)
                    D.t_2.R(composer, columnLocals, setLocals)
                    if (composer.O_3 || composer.K() != columnKeyHash) {
                        D.m_2.r(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, columnContent, J0_2(composer), composer, 2058660585)
                    // The title, the 3f spacer and the subtitle sit in the inner column. The
                    // status badge comes after that column is closed.
                    q2.b("琉璃", null, g1.n_2.j, A1.a_2.U(30), null, w0.l_2.k, null, A1.a_2.T(-0.5), null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 12782598, 0, 130898)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, 3f))
                    q2.b("VPN · 代理 · 内核   全部本地化", null, g1.n_2.l, A1.a_2.U(11), null, null,
                        null, A1.a_2.T(0.6), null, null, 0L, 0, false, 0, 0, null, null, composer,
                        12585990, 0, 130930)
                    // This call and the matching D.m_2.v after the badge come one per nested
                    // layout. Adding or removing a layout needs a matching change here.
                    D.m_2.v(composer, false, true, false, false)
                    // Any state other than ON, CONNECTING or ERROR falls back to the idle label.
                    // Keep this mapping and the color mapping below on the same branches.
                    val text = when (valueState.value as TunnelState) {
                        TunnelState.ON -> "隧道运行中"
                        TunnelState.STARTING -> "连接中"
                        TunnelState.ERROR -> "异常"
                        else -> "待机"
                    }
                    val color = when (valueState.value as TunnelState) {
                        TunnelState.ON -> g1.n_2.e
                        TunnelState.STARTING -> g1.n_2.h
                        TunnelState.ERROR -> g1.n_2.i
                        else -> g1.n_2.k
                    }
                    // The third argument is true only while the state is ON.
                    A1.a_2.l(text, color, (valueState.value as TunnelState) == TunnelState.ON, composer, 0, 0)
                    D.m_2.v(composer, false, true, false, false)
                }
            }
            3 -> {
                val cardScope = receiver as q.t_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val columnModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    composer.U(-483455358)
                    val topArrangement = q.i_2.a
                    val columnPolicy = q.s_2.a(P.a_2.r, composer)
                    composer.U(-1323940314)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.p()
                    val nodeFactory = j0.i_2.b
                    val columnContent = ui.layout.T_2.i(columnModifier)
                    if (composer.a !is D.d_2) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, columnPolicy, j0.i_2.e)
                    D.t_2.R(composer, columnLocals, j0.i_2.d)
                    val setKeyHash = j0.i_2.f
                    if (composer.O_3 || composer.K() != columnKeyHash) {
                        D.m_2.r(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, columnContent, J0_2(composer), composer, 2058660585)
                    // Both lines share one column, and only the price line reads valueState.
                    q2.b("余额不足，已暂停", null, g1.n_2.i, A1.a_2.U(13), null,
                        w0.l_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199686, 0, 131026)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, 3f))
                    // String.format uses the default locale, so a price of 0.5 prints as 0.50, or
                    // as 0,50 in a locale with comma decimals.
                    q2.b(String.format("按量计费 ¥%.2f/GB，请到用户工作台用兑换码充值",
                        (valueState.value as Account).meteredPrice), null,
                        g1.n_2.l, A1.a_2.U(10), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3072, 0, 131058)
                    D.m_2.v(composer, false, true, false, false)
                }
            }
            4 -> {
                val itemScope = receiver as r.b_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // 14 serves as the corner radius and also as the first and third padding
                    // values. 12 fills the second and fourth.
                    val radius = 14f
                    val errorColor = g1.n_2.i
                    val cardColor = V.q_2(errorColor)
                    val verticalPadding = 12f
                    // This wraps case 3 with the same valueState, which must hold an Account.
                    A1.a_2.h(null, radius, cardColor, null,
                        q.I_2(radius, verticalPadding, radius, verticalPadding),
                        L.h_2.b(composer, -533468055, AccountScreenContent(3, valueState)),
                        composer, 221232, 9)
                }
            }
            5 -> {
                val cardScope = receiver as q.t_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    val rowAlignment = P.a_2.p
                    composer.U(693286680)
                    val rowPolicy = q.N_2.a(q.i_2.a, rowAlignment, composer)
                    composer.U(-1323940314)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.p()
                    val nodeFactory = j0.i_2.b
                    val rowContent = ui.layout.T_2.i(rowModifier)
                    val hasApplier = composer.a is D.d_2
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = j0.i_2.e
                    D.t_2.R(composer, rowPolicy, setPolicy)
                    val setLocals = j0.i_2.d
                    D.t_2.R(composer, rowLocals, setLocals)
                    val setKeyHash = j0.i_2.f
                    if (composer.O_3 || composer.K() != rowKeyHash) {
                        D.m_2.r(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, rowContent, J0_2(composer), composer, 2058660585)
                    val columnModifier = q.O_2.a(1.0f)
                    composer.U(-483455358)
                    val columnPolicy = q.s_2.a(P.a_2.r, composer)
                    composer.U(-1323940314)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = ui.layout.T_2.i(columnModifier)
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, columnPolicy, setPolicy)
                    D.t_2.R(composer, columnLocals, setLocals)
                    if (composer.O_3 || composer.K() != columnKeyHash) {
                        D.m_2.r(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, columnContent, J0_2(composer), composer, 2058660585)
                    // blocked decides the heading, its color, whether the remaining amount is
                    // appended, and the action label.
                    val text = if ((valueState.value as Account).blocked) "流量已用尽，已断开"
                        else "流量即将用尽"
                    val textColor = if ((valueState.value as Account).blocked) g1.n_2.i
                        else g1.n_2.j
                    val textSize = A1.a_2.U(13)
                    val weight = w0.l_2.m
                    q2.b(text, null, textColor, textSize, null, weight,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199680, 0, 131026)
                    // usedPct is shown as Account provides it and is not derived here from
                    // usedBytes and limitBytes. The result reads "已用 <used> / <limit>（40%） · 剩余
                    // <left>", and the remaining part is dropped when blocked.
                    q2.b("已用 " + A1.a_2.M((D.m_2.f(modifier, 3f, composer, valueState) as Account).usedBytes) +
                        " / " + A1.a_2.M((valueState.value as Account).limitBytes) + "（" +
                        (valueState.value as Account).usedPct + "%）" +
                        (if (!(valueState.value as Account).blocked)
                            D.m_2.j(" · 剩余 ", A1.a_2.M((valueState.value as Account).leftBytes))
                        else ""), null, g1.n_2.l, A1.a_2.U(10), null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    D.m_2.v(composer, false, true, false, false)
                    // The action label is placed in the row after the inner column has been
                    // closed.
                    q2.b(if ((valueState.value as Account).blocked) "去续费"
                        else "查看", null, g1.n_2.d, A1.a_2.U(11), null, weight, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
                    D.m_2.v(composer, false, true, false, false)
                }
            }
            6 -> {
                val itemScope = receiver as r.b_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val radius = 14f
                    // Blocked accounts use the error color. Other accounts use the color that case
                    // 2 gives CONNECTING.
                    val tint = if ((valueState.value as Account).blocked) g1.n_2.i else g1.n_2.h
                    val cardColor = V.q_2(tint)
                    val verticalPadding = 12f
                    // This wraps case 5 with the same valueState, which must hold an Account.
                    A1.a_2.h(null, radius, cardColor, null,
                        q.I_2(radius, verticalPadding, radius, verticalPadding),
                        L.h_2.b(composer, 1236326674, AccountScreenContent(5, valueState)),
                        composer, 221232, 9)
                }
            }
            7 -> {
                val itemScope = receiver as r.b_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // valueState and 5 go to G0.e_2, and the section body comes from that call.
                    A1.a_2.s("套餐节点", L.h_2.b(composer, -1060414508, G0.e_2(valueState, 5)),
                        composer, 54, 0)
                }
            }
            else -> {
                val itemScope = receiver as r.b_2
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    val rowAlignment = P.a_2.p
                    composer.U(693286680)
                    val rowPolicy = q.N_2.a(q.i_2.a, rowAlignment, composer)
                    composer.U(-1323940314)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.p()
                    val nodeFactory = j0.i_2.b
                    val rowContent = ui.layout.T_2.i(rowModifier)
                    val hasApplier = composer.a is D.d_2
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = j0.i_2.e
                    D.t_2.R(composer, rowPolicy, setPolicy)
                    val setLocals = j0.i_2.d
                    D.t_2.R(composer, rowLocals, setLocals)
                    val setKeyHash = j0.i_2.f
                    if (composer.O_3 || composer.K() != rowKeyHash) {
                        D.m_2.r(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, rowContent, J0_2(composer), composer, 2058660585)
                    val columnModifier = q.O_2.a(1.0f)
                    composer.U(-483455358)
                    val columnPolicy = q.s_2.a(P.a_2.r, composer)
                    composer.U(-1323940314)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = ui.layout.T_2.i(columnModifier)
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, columnPolicy, setPolicy)
                    D.t_2.R(composer, columnLocals, setLocals)
                    if (composer.O_3 || composer.K() != columnKeyHash) {
                        D.m_2.r(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    D.m_2.s(0, columnContent, J0_2(composer), composer, 2058660585)
                    q2.b("用户中心", null, g1.n_2.j, A1.a_2.U(30), null, w0.l_2.k, null,
                        A1.a_2.T(-0.5), null, null, 0L, 0, false, 0, 0, null, null, composer,
                        12782598, 0, 130898)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(modifier, 3f))
                    // The subtitle switches on loggedIn, and the status badge below appears only
                    // when logged in.
                    q2.b(if ((valueState.value as Account).loggedIn) "额度 · 套餐 · 订阅"
                        else "登录后可使用套餐与流量统计", null, g1.n_2.l, A1.a_2.U(11), null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        3072, 0, 131058)
                    D.m_2.v(composer, false, true, false, false)
                    // The conditional badge sits between composer.U(-1166627601) and
                    // composer.t(false). Keep the if inside that pair so the badge can appear or
                    // disappear between passes.
                    composer.U(-1166627601)
                    if ((valueState.value as Account).loggedIn) {
                        // A blocked account shows the restricted label in the error color.
                        // Otherwise it shows the normal label in the color case 2 uses for ON.
                        A1.a_2.l(if ((valueState.value as Account).blocked) "受限" else "正常",
                            if ((valueState.value as Account).blocked) g1.n_2.i else g1.n_2.e,
                            false, composer, 0, 4)
                    }
                    // Unlike the earlier D.m_2.v calls, this one passes true in the third position
                    // instead of the second. It follows the bracketed conditional.
                    D.m_2.v(composer, false, false, true, false)
                    composer.t(false)
                }
            }
        }
        return Unit
    }
}
