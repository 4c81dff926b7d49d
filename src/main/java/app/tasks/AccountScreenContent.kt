/*
 * Draws parts of an account and tunnel status screen: invoke switches on kind, casts the untyped
 * receiver, Composer and change flags, and emits layout nodes directly through the Composer. Kinds
 * 1, 4 and 6 build a nested instance of kind 0, 3 or 5 with the same valueState and wrap it in a
 * GlassSurface or GlassCard, so both levels read one state. The state's type must fit the kind:
 * String or null for 0, TunnelState for 2, Account for 3, 5, 6 and every kind outside 0 to 7; a
 * mismatch throws ClassCastException. Kind 7 only passes the state on to StateText.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.tasks

import androidx.compose.material3.Text
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import com.talvino.control.core.Account
import com.talvino.control.core.TunnelState
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.rowWeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.spacerThenValue
import app.compose.updaterSet
import app.ui.StateText
import app.ui.glass.PackedColors
import app.ui.glass.StatusPill
import app.ui.glass.colorOf
import app.ui.glass.formatBytes
import app.ui.glass.sp
import app.ui.util.GlassCard
import app.ui.util.GlassSurface
import app.ui.util.SectionTitle
import androidx.compose.ui.unit.dp

/** 按 [kind] 绘制的界面片段；[valueState] 依片段分别持有 String、TunnelState 或 Account。 */
internal class AccountScreenContent(private val kind: Int, private val valueState: State<*>) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Nothing is checked before the casts, so a wrong receiver, composer or flag type fails with
     * ClassCastException only when that kind is drawn; changedArg must be a Number in every
     * branch.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The empty Modifier companion is the base for every width and height modifier below, and
        // Spacer heights also start from it rather than from the row or column modifier.
        val modifier = Modifier
        when (kind) {
            // Kind 0 is the label inside kind 1's surface: it shows the String held by valueState
            // in semibold primary text.
            0 -> {
                val surfaceScope = receiver as BoxScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // 0x51 is 81, so the mask keeps bits 0, 4 and 6 of changed. Drawing is skipped
                // only when bit 4 alone is set and composer.skipping is true. For example, 0x10 can
                // skip, while 0x11 or 0x50 always draws.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    // skipToGroupEnd leaves the previously emitted text in place instead of
                    // running the else branch.
                    composer.skipToGroupEnd()
                } else {
                    // The cast admits null, and a null value falls back to the literal after ?:,
                    // so a missing string never fails here.
                    val value = valueState.value as String?
                    Text(value ?: "", null, PackedColors.TextPrimary, sp(12), null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199680, 0, 131026)
                }
            }
            // Kind 1 wraps kind 0 in a GlassSurface tinted from the Success color, with 18f as its
            // second argument. It has no skip check, so it emits again each time it is invoked,
            // and the inner kind 0 reads the same valueState.
            1 -> {
                val visibilityScope = receiver as AnimatedVisibilityScope
                val composer = composerArg as Composer
                (changedArg as Number).toInt()
                val runningColor = PackedColors.Success
                GlassSurface(null, 18f, colorOf(runningColor), null,
                    composableLambda(composer, -1319863264, true, AccountScreenContent(0, valueState)), composer, 24624, 9)
            }
            // Kind 2 is the tunnel header: a full-width, vertically centered row holding a column
            // with title and subtitle, then a StatusPill for the TunnelState in valueState. Kind 5
            // and the default branch repeat the same hand-built row and column steps.
            2 -> {
                val itemScope = receiver as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rowModifier = fillMaxWidth(modifier, 1.0f)
                    val rowAlignment = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // The compound key hash and the current CompositionLocal map are read before
                    // the node is started, so they describe this position in the composition; both
                    // are written onto the node below.
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val rowContent = modifierMaterializerOf(rowModifier)
                    // hasApplier is computed once and reused for the inner column, since both
                    // nodes go through the same composer; when the check fails, invalidApplier
                    // stops composition with an error.
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    // startReusableNode opens the node's group; on the first pass createNode
                    // builds a fresh ComposeUiNode from nodeFactory, and on later passes useNode
                    // picks up the node made before, so the row is not rebuilt on each
                    // recomposition.
                    composer.startReusableNode()
                    // The branch on inserting must stay ahead of the property calls below, which test
                    // inserting again.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The three setters are kept in locals so the column below writes through the
                    // same ones; updaterSet is called for the policy and the locals on every pass,
                    // while the key hash write is guarded.
                    val setPolicy = ComposeUiNode.SetMeasurePolicy
                    updaterSet(composer, rowPolicy, setPolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updaterSet(composer, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only while inserting or when rememberedValue() differs from rowKeyHash,
                    // so unchanged passes skip the write.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        rememberAndApply(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    // The row's modifier is applied only after the node exists and its policy,
                    // locals and key hash are set; the column is emitted after this call and
                    // before the row's groups close, which is what places it inside the row.
                    materializeAndStartGroup(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                    // The column's modifier comes from rowWeight(1.0f) instead of modifier, and
                    // the StatusPill is emitted after the first endGroups call, so it follows the
                    // column in the row.
                    val columnModifier = rowWeight(1.0f)
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = columnMeasurePolicy(Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    // The column reuses nodeFactory and hasApplier from the row but reads its own
                    // key hash, locals and policy, since it sits one level deeper in the
                    // composition.
                    val columnContent = modifierMaterializerOf(columnModifier)
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, columnPolicy, setPolicy)
                    updaterSet(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        rememberAndApply(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                    // The column's children are a bold title with a negative spacing argument, a
                    // 3f Spacer, then a smaller subtitle in TextSecondary.
                    Text("琉璃", null, PackedColors.TextPrimary, sp(30), null, FontWeight.Bold, null, sp(-0.5), null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 12782598, 0, 130898)
                    Spacer(height(modifier, 3f), composer, 0)
                    Text("VPN · 代理 · 内核   全部本地化", null, PackedColors.TextSecondary, sp(11), null, null,
                        null, sp(0.6), null, null, 0L, 0, false, 0, 0, null, null, composer,
                        12585990, 0, 130930)
                    // This call and the matching endGroups after the badge come one per nested
                    // layout. Adding or removing a layout needs a matching change here.
                    endGroups(composer, false, true, false, false)
                    // Traced: ON gives the running label with Success, STARTING the connecting
                    // label with Warning, ERROR the fault label with Danger; every other
                    // TunnelState falls to else and shows the standby label in TextMuted. Label
                    // and color come from two separate whens on the same value, so a new state
                    // must be added to both.
                    val text = when (valueState.value as TunnelState) {
                        TunnelState.ON -> "隧道运行中"
                        TunnelState.STARTING -> "连接中"
                        TunnelState.ERROR -> "异常"
                        else -> "待机"
                    }
                    val color = when (valueState.value as TunnelState) {
                        TunnelState.ON -> PackedColors.Success
                        TunnelState.STARTING -> PackedColors.Warning
                        TunnelState.ERROR -> PackedColors.Danger
                        else -> PackedColors.TextMuted
                    }
                    // The boolean passed to StatusPill is true only for ON; STARTING and ERROR get
                    // their own color but pass false.
                    StatusPill(text, color, (valueState.value as TunnelState) == TunnelState.ON, composer, 0, 0)
                    endGroups(composer, false, true, false, false)
                }
            }
            // Kind 3 is the body of kind 4's card: a full-width column with a low-balance headline
            // in Danger and a price line below it, reading the Account from valueState.
            3 -> {
                val cardScope = receiver as ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val columnModifier = fillMaxWidth(modifier, 1.0f)
                    composer.startReplaceableGroup(-483455358)
                    val topArrangement = Arrangement.Start
                    val columnPolicy = columnMeasurePolicy(Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val columnContent = modifierMaterializerOf(columnModifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    updaterSet(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        rememberAndApply(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                    Text("余额不足，已暂停", null, PackedColors.Danger, sp(13), null,
                        FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199686, 0, 131026)
                    Spacer(height(modifier, 3f), composer, 0)
                    // meteredPrice must be a floating value for %.2f, which rounds to two
                    // decimals: 1.234 becomes 1.23 and 2.0 becomes 2.00. String.format uses the
                    // default locale, so the decimal separator can differ by device.
                    Text(String.format("按量计费 ¥%.2f/GB，请到用户工作台用兑换码充值",
                        (valueState.value as Account).meteredPrice), null,
                        PackedColors.TextSecondary, sp(10), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3072, 0, 131058)
                    endGroups(composer, false, true, false, false)
                }
            }
            // Kind 4 wraps kind 3 in a GlassCard tinted from Danger; the content lambda builds a
            // new kind 3 instance that shares valueState.
            4 -> {
                val itemScope = receiver as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val radius = 14f
                    val errorColor = PackedColors.Danger
                    val cardColor = colorOf(errorColor)
                    val verticalPadding = 12f
                    // radius feeds both the card's second argument and the horizontal padding, so
                    // with 14f and 12f the padding is 14 at start and end and 12 at top and
                    // bottom; changing radius changes the padding too.
                    GlassCard(null, radius, cardColor, null,
                        PaddingValues(radius.dp, verticalPadding.dp, radius.dp, verticalPadding.dp),
                        composableLambda(composer, -533468055, true, AccountScreenContent(3, valueState)),
                        composer, 221232, 9)
                }
            }
            // Kind 5 is the quota card body: a row with a weighted column on the left holding a
            // status line and a usage line, and an action label after it, all driven by the
            // Account's blocked flag and byte counts.
            5 -> {
                val cardScope = receiver as ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rowModifier = fillMaxWidth(modifier, 1.0f)
                    val rowAlignment = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val rowContent = modifierMaterializerOf(rowModifier)
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setPolicy = ComposeUiNode.SetMeasurePolicy
                    updaterSet(composer, rowPolicy, setPolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updaterSet(composer, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        rememberAndApply(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                    val columnModifier = rowWeight(1.0f)
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = columnMeasurePolicy(Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = modifierMaterializerOf(columnModifier)
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, columnPolicy, setPolicy)
                    updaterSet(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        rememberAndApply(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                    // blocked picks both the headline and its color: a blocked account shows the
                    // disconnected text in Danger, otherwise the nearly-used-up warning in
                    // TextPrimary.
                    val text = if ((valueState.value as Account).blocked) "流量已用尽，已断开"
                        else "流量即将用尽"
                    val textColor = if ((valueState.value as Account).blocked) PackedColors.Danger
                        else PackedColors.TextPrimary
                    val textSize = sp(13)
                    val weight = FontWeight.SemiBold
                    Text(text, null, textColor, textSize, null, weight,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199680, 0, 131026)
                    // The line is built as used / limit (pct%) plus a remaining part only when not
                    // blocked; with formatBytes giving A, B and C for used, limit and left and
                    // usedPct 85, an unblocked account reads 已用 A / B（85%） · 剩余 C. usedBytes comes
                    // from the Account that spacerThenValue returns, and that call runs while the
                    // string is built, so after the first Text and before this one.
                    Text("已用 " + formatBytes((spacerThenValue(modifier, 3f, composer, valueState) as Account).usedBytes) +
                        " / " + formatBytes((valueState.value as Account).limitBytes) + "（" +
                        (valueState.value as Account).usedPct + "%）" +
                        (if (!(valueState.value as Account).blocked)
                            " · 剩余 " + formatBytes((valueState.value as Account).leftBytes)
                        else ""), null, PackedColors.TextSecondary, sp(10), null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    endGroups(composer, false, true, false, false)
                    // The action label is emitted between the two endGroups calls, after the
                    // column, so it follows the column in the row: blocked shows the renew label,
                    // otherwise the view label, both in AccentAlt.
                    Text(if ((valueState.value as Account).blocked) "去续费"
                        else "查看", null, PackedColors.AccentAlt, sp(11), null, weight, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
                    endGroups(composer, false, true, false, false)
                }
            }
            // Kind 6 wraps kind 5 in a GlassCard with the same radius and padding as kind 4; the
            // tint is Danger for a blocked account and Warning otherwise.
            6 -> {
                val itemScope = receiver as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val radius = 14f
                    val tint = if ((valueState.value as Account).blocked) PackedColors.Danger else PackedColors.Warning
                    val cardColor = colorOf(tint)
                    val verticalPadding = 12f
                    GlassCard(null, radius, cardColor, null,
                        PaddingValues(radius.dp, verticalPadding.dp, radius.dp, verticalPadding.dp),
                        composableLambda(composer, 1236326674, true, AccountScreenContent(5, valueState)),
                        composer, 221232, 9)
                }
            }
            // Kind 7 builds no row or column itself; SectionTitle receives the fixed title and the
            // StateText lambda.
            7 -> {
                val itemScope = receiver as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // valueState and 5 go to StateText, and the section body comes from that call.
                    SectionTitle("套餐节点", composableLambda(composer, -1060414508, true, StateText(valueState, 5)),
                        composer, 54, 0)
                }
            }
            else -> {
                // The default branch, taken for every kind outside 0 to 7, is the user center
                // header: a row with a weighted column of title and subtitle, then a status badge
                // shown only for a logged-in account.
                val itemScope = receiver as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rowModifier = fillMaxWidth(modifier, 1.0f)
                    val rowAlignment = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val rowContent = modifierMaterializerOf(rowModifier)
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setPolicy = ComposeUiNode.SetMeasurePolicy
                    updaterSet(composer, rowPolicy, setPolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updaterSet(composer, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        rememberAndApply(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                    val columnModifier = rowWeight(1.0f)
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = columnMeasurePolicy(Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = modifierMaterializerOf(columnModifier)
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, columnPolicy, setPolicy)
                    updaterSet(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        rememberAndApply(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    materializeAndStartGroup(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                    Text("用户中心", null, PackedColors.TextPrimary, sp(30), null, FontWeight.Bold, null,
                        sp(-0.5), null, null, 0L, 0, false, 0, 0, null, null, composer,
                        12782598, 0, 130898)
                    Spacer(height(modifier, 3f), composer, 0)
                    // loggedIn picks the subtitle: a logged-in account sees the quota and plan
                    // summary, otherwise a prompt to log in.
                    Text(if ((valueState.value as Account).loggedIn) "额度 · 套餐 · 订阅"
                        else "登录后可使用套餐与流量统计", null, PackedColors.TextSecondary, sp(11), null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        3072, 0, 131058)
                    endGroups(composer, false, true, false, false)
                    // The conditional badge sits between composer.startReplaceableGroup(-1166627601) and
                    // composer.endReplaceableGroup(). Keep the if inside that pair so the badge can appear or
                    // disappear between passes.
                    composer.startReplaceableGroup(-1166627601)
                    // For a logged-in account the badge shows the restricted label in Danger when
                    // blocked and the normal label in Success otherwise; a logged-out account gets
                    // no badge whatever blocked holds.
                    if ((valueState.value as Account).loggedIn) {
                        StatusPill(if ((valueState.value as Account).blocked) "受限" else "正常",
                            if ((valueState.value as Account).blocked) PackedColors.Danger else PackedColors.Success,
                            false, composer, 0, 4)
                    }
                    // Unlike the earlier endGroups calls, this one passes true in the third position
                    // instead of the second. It follows the bracketed conditional.
                    endGroups(composer, false, false, true, false)
                    composer.endReplaceableGroup()
                }
            }
        }
        // Every branch ends here, so invoke returns Unit for all kinds, which fills the Any?
        // result that Function3 requires.
        return Unit
    }
}
