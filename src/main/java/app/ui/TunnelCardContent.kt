package app.ui

import D.*
import app.ui.glass.PackedColors as GlassColors
import app.ui.glass.GlassFonts
import app.ui.util.ComposeUtils
import B.q2
import D.e1_2
import D.f1_2
import androidx.compose.foundation.layout.d_2
import app.ui.util.StatTiles
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.TunnelState
import java.util.ArrayList
import java.util.Locale

/**
 * Composable content of the tunnel status card.
 * Variant 0 draws the card body, variant 1 wraps that body in a glass card.
 */
class TunnelCardContent : Function3<Any?, Any?, Any?, Unit> {
    /**
     * 0 draws the card body. 1 draws the glass card around a variant-0 instance. The constructor
     * that was used fixes the value.
     */
    @JvmField val variant: Int
    @JvmField val tunnelState: f1_2<TunnelState>
    @JvmField val selectedNode: ProxyNode?
    @JvmField val cardShape: () -> Unit
    @JvmField val accountState: f1_2<Account>
    @JvmField val statusMessage: f1_2<String>
    @JvmField val errorMessage: f1_2<String>
    @JvmField val downloadBytes: f1_2<Long>
    @JvmField val uploadBytes: f1_2<Long>
    @JvmField val startTime: f1_2<Long>
    @JvmField val clock: D.l0

    /**
     * The order tunnelState, selectedNode builds variant 1. The order selectedNode, tunnelState on
     * the other constructor builds variant 0. The parameter types differ, so the argument order
     * alone picks the overload and the variant.
     */
    constructor(
        tunnelState: f1_2<TunnelState>,
        selectedNode: ProxyNode?,
        cardShape: () -> Unit,
        accountState: f1_2<Account>,
        statusMessage: f1_2<String>,
        errorMessage: f1_2<String>,
        downloadBytes: f1_2<Long>,
        uploadBytes: f1_2<Long>,
        startTime: f1_2<Long>,
        clock: D.l0
    ) {
        this.variant = 1
        this.tunnelState = tunnelState
        this.selectedNode = selectedNode
        this.cardShape = cardShape
        this.accountState = accountState
        this.statusMessage = statusMessage
        this.errorMessage = errorMessage
        this.downloadBytes = downloadBytes
        this.uploadBytes = uploadBytes
        this.startTime = startTime
        this.clock = clock
    }

    constructor(
        selectedNode: ProxyNode?,
        cardShape: () -> Unit,
        tunnelState: f1_2<TunnelState>,
        accountState: f1_2<Account>,
        statusMessage: f1_2<String>,
        errorMessage: f1_2<String>,
        downloadBytes: f1_2<Long>,
        uploadBytes: f1_2<Long>,
        startTime: f1_2<Long>,
        clock: D.l0
    ) {
        this.variant = 0
        this.selectedNode = selectedNode
        this.cardShape = cardShape
        this.tunnelState = tunnelState
        this.accountState = accountState
        this.statusMessage = statusMessage
        this.errorMessage = errorMessage
        this.downloadBytes = downloadBytes
        this.uploadBytes = uploadBytes
        this.startTime = startTime
        this.clock = clock
    }

    /**
     * scope is never read. composerArg must be a D.r_2 and changedArg a Number, or the casts
     * throw.
     */
    override operator fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        when (variant) {
            0 -> {
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                // When the masked bits equal 16 and B() returns true, only P() runs and none of
                // the content is emitted.
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val modifier = P.i_2.b
                    val boxModifier = d_2.b(modifier, 1.0f)
                    val topAlignment = P.a_2.l
                    composer.U(733328855)
                    val boxPolicy = q.n_2.c(topAlignment, false, composer)
                    composer.U(-1323940314)
                    val boxKey = composer.P
                    val boxLocals = composer.p()
                    val nodeFactory = j0.i_2.b
                    val boxContent = ui.layout.T_2.i(boxModifier)
                    // Computed once and reused for every row below, so D.t_2.E() runs before each
                    // layout node whenever this is false.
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
                    val setMeasurePolicy = j0.i_2.e
                    D.t_2.R(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = j0.i_2.d
                    D.t_2.R(composer, boxLocals, setLocals)
                    val setKeyHash = j0.i_2.f
                    // The key hash is written on the O_3 path, or when K() no longer matches the
                    // key read before the node was emitted.
                    if (composer.O_3 || composer.K() != boxKey) {
                        D.m_2.r(boxKey, composer, boxKey, setKeyHash)
                    }
                    D.m_2.s(0, boxContent, D.J0_2(composer), composer, 2058660585)
                    ComposeUtils.ConnectDial(tunnelState.value, null, cardShape, composer, 0, 2)
                    D.m_2.v(composer, false, true, false, false)
                    l1.z.g(composer, d_2.c(modifier, 10f))

                    val rowModifier = d_2.b(modifier, 1.0f)
                    val startArrangement = q.i_2.e
                    val topRowAlignment = P.a_2.p
                    composer.U(693286680)
                    val rowPolicy = q.N_2.a(startArrangement, topRowAlignment, composer)
                    composer.U(-1323940314)
                    val rowKey = composer.P
                    val rowLocals = composer.p()
                    val rowContent = ui.layout.T_2.i(rowModifier)
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, rowPolicy, setMeasurePolicy)
                    D.t_2.R(composer, rowLocals, setLocals)
                    if (composer.O_3 || composer.K() != rowKey) {
                        D.m_2.r(rowKey, composer, rowKey, setKeyHash)
                    }
                    D.m_2.s(0, rowContent, D.J0_2(composer), composer, 2058660585)
                    val node = selectedNode
                    // Without a selected node, a placeholder label replaces the name and no
                    // protocol chips are drawn.
                    val nodeName = node?.name ?: "未选择节点"
                    q2.b(
                        nodeName, null, GlassColors.textPrimary, ComposeUtils.sp(16), null, w0.l_2.m, null, 0L, null,
                        null, 0L, 0, false, 1, 0, null, null, composer, 199680, 3072, 122834
                    )
                    val gap = 8f
                    l1.z.g(composer, d_2.k(modifier, gap))
                    // This U call pairs with the t(false) after the chips. The t(false) runs
                    // whether or not the chips were emitted, so the two calls stay balanced.
                    composer.U(127939478)
                    // Direct nodes get no chips. The type is uppercased with Locale.ROOT so the
                    // result does not depend on the device locale, e.g. "vmess" becomes "VMESS"
                    // everywhere.
                    if (node != null && node.type != "direct") {
                        val upperCase = node.type.uppercase(Locale.ROOT)
                        ComposeUtils.StatusChip(upperCase, GlassColors.accent, composer, 0, 0)
                        l1.z.g(composer, d_2.k(modifier, 6f))
                        ComposeUtils.StatusChip(node.securityLabel, GlassColors.highlight, composer, 0, 0)
                    }
                    D.m_2.v(composer, false, false, true, false)
                    composer.t(false)

                    val state = D.m_2.f(modifier, 4, composer, tunnelState) as TunnelState
                    val on = TunnelState.ON
                    val empty = ""
                    // The branches are checked in order, so the first match wins. An ON direct
                    // node outranks the package message. The blocked-account text shows only when
                    // the state is neither ON nor ERROR.
                    val statusText: String =
                        if (state == on && node?.type == "direct") {
                            "本地直连模式 · 仅用于验证隧道链路"
                        } else if (tunnelState.value == on && node?.source == "package") {
                            "已通过套餐节点加密连接"
                        } else if (tunnelState.value == on) {
                            // With no node, host and port both fall back to empty strings and the
                            // text is just ":". Host "a.example" with port 443 gives
                            // "a.example:443".
                            val host = node?.host ?: ""
                            host + ":" + (node?.port ?: "").toString()
                        } else if (tunnelState.value == TunnelState.ERROR) {
                            "连接失败，详情见下方内核日志"
                        } else if (accountState.value.blocked) {
                            "额度已用尽，无法连接"
                        } else {
                            "轻触圆盘开始连接"
                        }
                    val secondaryColor = GlassColors.textSecondary
                    val smallSize = ComposeUtils.sp(11)
                    q2.b(
                        statusText, d_2.b(modifier, 1.0f), secondaryColor, smallSize, null, null, null, 0L, null,
                        C0.i_2(3), 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 130544
                    )

                    // The usage row exists only for logged-in accounts. The U call and the
                    // t(false) after the if stay paired either way.
                    composer.U(1124710349)
                    if (accountState.value.loggedIn) {
                        l1.z.g(composer, d_2.c(modifier, gap))
                        val usageModifier = d_2.b(modifier, 1.0f)
                        composer.U(693286680)
                        val usagePolicy = q.N_2.a(startArrangement, topRowAlignment, composer)
                        composer.U(-1323940314)
                        val usageKey = composer.P
                        val usageLocals = composer.p()
                        val usageContent = ui.layout.T_2.i(usageModifier)
                        if (!hasApplier) {
                            D.t_2.E()
                        }
                        composer.X()
                        if (composer.O_3) {
                            composer.o(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        D.t_2.R(composer, usagePolicy, setMeasurePolicy)
                        D.t_2.R(composer, usageLocals, setLocals)
                        if (composer.O_3 || composer.K() != usageKey) {
                            D.m_2.r(usageKey, composer, usageKey, setKeyHash)
                        }
                        D.m_2.s(0, usageContent, D.J0_2(composer), composer, 2058660585)
                        composer.U(127986942)
                        // The speed chip and its 6f spacer appear only for a positive limit. Zero
                        // or below shows no chip.
                        if (accountState.value.speedLimitKbps > 0) {
                            ComposeUtils.StatusChip(
                                D.m_2.k("限速 ", "kbps", accountState.value.speedLimitKbps),
                                GlassColors.caution, composer, 0, 0
                            )
                            l1.z.g(composer, d_2.k(modifier, 6f))
                        }
                        composer.t(false)
                        // The total is appended only when limitBytes is positive, giving "used /
                        // limit". Otherwise only the used amount is shown.
                        ComposeUtils.StatusChip(
                            "已用 " + ComposeUtils.formatBytes(accountState.value.usedBytes) +
                                (if (accountState.value.limitBytes > 0L)
                                    D.m_2.j(" / ", ComposeUtils.formatBytes(accountState.value.limitBytes))
                                else empty),
                            if (accountState.value.usedPct >= 90) GlassColors.danger else GlassColors.success,
                            composer, 0, 0
                        )
                        D.m_2.v(composer, false, true, false, false)
                    }
                    composer.t(false)

                    composer.U(1124738655)
                    // Empty messages draw nothing. Text is capped at 2 lines.
                    if (statusMessage.value.length > 0) {
                        val message = D.m_2.f(modifier, 6, composer, statusMessage) as String
                        val messageColor = GlassColors.caution
                        val tinySize = ComposeUtils.sp(10)
                        q2.b(
                            message, d_2.b(modifier, 1.0f), messageColor, tinySize, null, null, null, 0L, null,
                            C0.i_2(3), 0L, 0, false, 2, 0, null, null, composer, 3120, 3072, 122352
                        )
                    }
                    composer.t(false)

                    composer.U(1124749850)
                    // The error text needs both the ERROR state and a non-empty message. It uses
                    // the monospace font so log output keeps its alignment.
                    if (tunnelState.value == TunnelState.ERROR) {
                        if (errorMessage.value.length > 0) {
                            val error = D.m_2.f(modifier, 6, composer, errorMessage) as String
                            val errorColor = GlassColors.danger
                            val tinySize = ComposeUtils.sp(10)
                            val logFont = GlassFonts.monospace
                            q2.b(
                                error, d_2.b(modifier, 1.0f), errorColor, tinySize, null, null, logFont, 0L, null,
                                C0.i_2(3), 0L, 0, false, 2, 0, null, null, composer, 3120, 3072, 122288
                            )
                        }
                    }
                    composer.t(false)
                    // The divider is the success color only while ON. Every other state, including
                    // ERROR, uses accent.
                    ComposeUtils.ColoredDivider(
                        if (D.m_2.f(modifier, 14, composer, tunnelState) as TunnelState == on) GlassColors.success
                        else GlassColors.accent,
                        composer, 0, 0
                    )
                    l1.z.g(composer, d_2.c(modifier, 12f))

                    val statsModifier = d_2.b(modifier, 1.0f)
                    // Arrangement f spreads the three tiles across the row, while the rows above
                    // use arrangement e.
                    val spreadArrangement = q.i_2.f
                    composer.U(693286680)
                    val statsPolicy = q.N_2.a(spreadArrangement, P.a_2.o, composer)
                    composer.U(-1323940314)
                    val statsKey = composer.P
                    val statsLocals = composer.p()
                    val statsContent = ui.layout.T_2.i(statsModifier)
                    if (!hasApplier) {
                        D.t_2.E()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, statsPolicy, setMeasurePolicy)
                    D.t_2.R(composer, statsLocals, setLocals)
                    if (composer.O_3 || composer.K() != statsKey) {
                        D.m_2.r(statsKey, composer, statsKey, setKeyHash)
                    }
                    D.m_2.s(0, statsContent, D.J0_2(composer), composer, 2058660585)
                    StatTiles.statTile(
                        "下行", ComposeUtils.formatRate(downloadBytes.value.toLong()), l1.w_2.s(),
                        GlassColors.success, composer, 6
                    )
                    StatTiles.statTile(
                        "上行", ComposeUtils.formatRate(uploadBytes.value.toLong()), l1.z.E(),
                        GlassColors.accent, composer, 6
                    )
                    // A startTime of 0 or below means no session, so "--:--" is shown instead of a
                    // duration. Otherwise the duration is clock.g() minus startTime. For example,
                    // start 1000 and clock 61000 give 60000.
                    val elapsed = if (startTime.value.toLong() > 0L)
                        ComposeUtils.formatDuration(clock.g() - startTime.value.toLong())
                    else "--:--"
                    // Builds the rounded timer icon once and caches it
                    var timerIcon = l1.w_2.h
                    // The path data below runs only when the shared l1.w_2.h is still null. Later
                    // calls reuse the stored vector from l1.w_2.h.
                    if (timerIcon == null) {
                        val builder = Z.d_2("Rounded.Timer")
                        val black = V.q_2.b
                        val headFill = V.L_2(black)
                        val headNodes = ArrayList<Any>(32)
                        headNodes.add(Z.m_2(10.0f, 3.0f))
                        headNodes.add(Z.q_2(4.0f))
                        headNodes.add(Z.p_2(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f))
                        headNodes.add(Z.p_2(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f))
                        headNodes.add(Z.q_2(-4.0f))
                        headNodes.add(Z.j_2(9.45f, 1.0f, 9.0f, 1.45f, 9.0f, 2.0f))
                        headNodes.add(Z.j_2(9.0f, 2.55f, 9.45f, 3.0f, 10.0f, 3.0f))
                        headNodes.add(Z.i_2.b)
                        // The first path is added with its own fill before the body path. Both use
                        // the same base color, so their order only affects draw order.
                        Z.d_2.a(builder, headNodes, headFill)
                        val bodyFill = V.L_2(black)
                        val path = e1_2(1)
                        path.i(19.03f, 7.39f)
                        path.h(0.75f, -0.75f)
                        path.d(0.38f, -0.38f, 0.39f, -1.01f, 0.0f, -1.4f)
                        path.d(0.0f, 0.0f, -0.01f, -0.01f, -0.01f, -0.01f)
                        path.d(-0.39f, -0.39f, -1.01f, -0.38f, -1.4f, 0.0f)
                        path.h(-0.75f, 0.75f)
                        path.c(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f)
                        path.d(-4.8f, 0.0f, -8.88f, 3.96f, -9.0f, 8.76f)
                        path.c(2.87f, 17.84f, 6.94f, 22.0f, 12.0f, 22.0f)
                        path.d(4.98f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
                        path.c(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f)
                        path.b()
                        path.i(13.0f, 13.0f)
                        path.d(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                        path.k(-1.0f, -0.45f, -1.0f, -1.0f)
                        path.l(9.0f)
                        path.d(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                        path.k(1.0f, 0.45f, 1.0f, 1.0f)
                        path.l(13.0f)
                        path.b()
                        // path.i is added only after both b() calls, so the body's two subpaths
                        // are added together as one path.
                        Z.d_2.a(builder, path.i, bodyFill)
                        timerIcon = builder.b()
                        l1.w_2.h = timerIcon
                    }
                    StatTiles.statTile("时长", elapsed, timerIcon, GlassColors.highlight, composer, 6)
                    D.m_2.v(composer, false, true, false, false)
                }
            }
            else -> {
                val composer = composerArg as D.r_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val cornerRadius = 32f
                    // The glow follows the state: success while ON, danger on ERROR, accent for
                    // every other state.
                    val stateColor: Long = when (tunnelState.value) {
                        TunnelState.ON -> GlassColors.success
                        TunnelState.ERROR -> GlassColors.danger
                        else -> GlassColors.accent
                    }
                    val glowColor = V.q_2(stateColor)
                    val padding = 18f
                    val contentPadding = q.I_2(padding, padding, padding, padding)
                    // The body is a fresh TunnelCardContent from the selectedNode-first
                    // constructor, so it is always variant 0. That keeps this wrapper from nesting
                    // itself.
                    ComposeUtils.GlassCard(
                        null, cornerRadius, glowColor, null, contentPadding,
                        L.h_2.b(
                            composer, -612800955,
                            TunnelCardContent(
                                selectedNode, cardShape, tunnelState, accountState, statusMessage, errorMessage,
                                downloadBytes, uploadBytes, startTime, clock
                            )
                        ),
                        composer, 196656, 9
                    )
                }
            }
        }
    }
}
