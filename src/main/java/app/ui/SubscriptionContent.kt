/*
 * Renders the subscription and traffic parts of a settings list, with the body chosen by section.
 * Section 1, and any value outside 0 to 2, runs in a LazyItemScope and emits a section title plus
 * a glass card. That card's content is a new instance of this class with section 0 or 2, wrapped
 * by composableLambda. Sections 0 and 2 run inside the card's ColumnScope and draw the actual
 * rows. The card bodies read the two State fields and send edits to AppViewModel, mostly as
 * updateSettings calls with a copy of the current settings.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.ui

import androidx.compose.runtime.State
import app.ui.util.NumberFieldKt
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import app.ui.glass.PackedColors
import app.ui.glass.colorOf
import app.ui.glass.sp
import app.ui.util.GlassCard
import app.ui.util.TextInputField
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.rowWeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Applier
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.spacerThenValue
import app.compose.updaterSet
import app.ui.glass.GlassFonts
import app.ui.glass.InfoRow
import app.ui.glass.formatBytes
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import app.ui.util.SwitchSetting

/**
 * The meaning of the two states depends on section. For 0 and 1, settingsState holds AppSettings
 * and updatingState holds a Boolean. For 2 and the fallback branch, settingsState holds an Account
 * and updatingState holds AppSettings. A wrong pairing fails only at run time, when a cast inside
 * invoke throws ClassCastException.
 */
class SubscriptionContent(
    val settingsState: State<*>,
    val updatingState: State<*>,
    val viewModel: AppViewModel,
    val section: Int
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<Any?, Any?, Any?, Unit> {

    /**
     * Takes the view model second and forwards to the primary constructor; section 1 builds its
     * card body with this order, while the fallback branch uses the primary one. Because State and
     * AppViewModel are distinct types, swapping the two orders does not compile.
     */
    constructor(
        settingsState: State<*>,
        viewModel: AppViewModel,
        updatingState: State<*>,
        section: Int
    ) : this(settingsState, updatingState, viewModel, section)

    /**
     * Called with the receiver scope, the Composer and the changed flags as a Number. All three
     * arrive untyped and are cast per section, so a caller must pass a ColumnScope for sections 0
     * and 2 and a LazyItemScope otherwise.
     */
    override fun invoke(
        scope: Any?,
        composerArg: Any?,
        flags: Any?
    ) {
        // The fields are copied into locals so that the lambdas created below capture these
        // values.
        val secondary = updatingState
        val primary = settingsState
        val model = viewModel
        when (section) {
            0 -> run {
                val cardScope = scope as ColumnScope
                val composer = composerArg as Composer
                val number = flags as Number
                val changed = number.toInt()
                // Only skip when nothing changed and the composer allows skipping
                if ((changed and 81) != 16 || !composer.skipping) {
                    // Reading subUrls here also passes the current value to composer.changed,
                    // which compares it with the value stored in the previous composition.
                    val urls = (primary.value as AppSettings).subUrls
                    // The group brackets the remembered slot for the text state and is closed
                    // right after the state is taken, before any UI is emitted.
                    composer.startReplaceableGroup(1947686864)
                    val urlsChanged = composer.changed(urls)
                    var remembered = composer.rememberedValue()
                    // The text state is rebuilt only when subUrls differs from the previous
                    // composition or the slot still holds Composer.Empty. Outside changes to subUrls
                    // therefore replace the field, while typing keeps the local state.
                    if (urlsChanged || remembered === Composer.Empty) {
                        // The new state starts from the current subUrls and uses structural
                        // equality, so writing an equal string does not trigger recomposition.
                        remembered = mutableStateOf((primary.value as AppSettings).subUrls, structuralEqualityPolicy())
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val urlsState = remembered as MutableState<String>
                    composer.endReplaceableGroup()
                    val hintColor = PackedColors.TextSecondary
                    Text(
                        "可以放多个订阅地址，每行一个，更新时一起拉取。",
                        null,
                        hintColor,
                        sp(11),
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
                    val modifier = Modifier
                    Spacer(height(modifier, 10f), composer, 0)
                    // Each edit first updates the local text state, so the field shows the new
                    // text at once. It then stores a copy of the current settings with subUrls
                    // replaced; other settings are kept because the copy starts from primary.value
                    // at edit time.
                    TextInputField(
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
                    // The checked value comes from spacerThenValue, which receives the modifier,
                    // the gap of 8, the composer and the settings state; its result is cast to
                    // AppSettings, so that call must return the settings value. Toggling writes a
                    // copy with only subAutoUpdate changed.
                    SwitchSetting(
                        "启动时自动更新",
                        "打开 App 时自动拉一次订阅",
                        (spacerThenValue(modifier, gap, composer, primary) as AppSettings).subAutoUpdate,
                        { enabled: Boolean ->
                            model.updateSettings((primary.value as AppSettings).copy(subAutoUpdate = enabled))
                        },
                        composer,
                        54
                    )
                    Spacer(height(modifier, gap), composer, 0)
                    // The label and the enabled flag both follow the Boolean in the second state.
                    // While it is true, the label is 更新中… and enabled is false; when it is false,
                    // the label is 立即更新全部订阅 and enabled is true.
                    val label = if ((
                        secondary.value as Boolean
                    )) "更新中…" else "立即更新全部订阅"
                    val icon = Icons.Rounded.Sync
                    val accent = PackedColors.Success
                    val enabled = !(secondary.value as Boolean)
                    // The button spans the full width and calls updateAllSubscriptions on click.
                    IconTextButton(
                        label,
                        fillMaxWidth(modifier, 1.0f),
                        icon,
                        accent,
                        false,
                        enabled,
                        { model.updateAllSubscriptions() },
                        composer,
                        48,
                        16
                    )
                    Text(
                        "订阅里的节点会进入「我的节点」，你自己导入的节点不会丢。",
                        padding(modifier, 0.0f, 6f, 0.0f, 0.0f, 13),
                        hintColor,
                        sp(10),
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
                } else composer.skipToGroupEnd()
            }
            1 -> run {
                // Subscription list item: a title, then a glass card tinted from the success color
                // with 18 dp padding on each side.
                val itemScope = scope as LazyItemScope
                val composer = composerArg as Composer
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.skipping) {
                    SectionTitle("订阅", null, composer, 6, 2)
                    val accent = PackedColors.Success
                    val background = colorOf(accent)
                    val padding = 18f
                    // The card content is a fresh SubscriptionContent with section 0, built
                    // through the view-model-second constructor so both states keep their roles;
                    // composableLambda wraps it under a fixed key.
                    GlassCard(
                        null,
                        24f,
                        background,
                        null,
                        PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
                        composableLambda(composer, 39159399, true, SubscriptionContent(primary, model, secondary, 0)),
                        composer,
                        221232,
                        9
                    )
                } else composer.skipToGroupEnd()
            }
            2 -> run {
                // Traffic card body: here the first state holds an Account and the second holds
                // AppSettings. The usage rows appear only when logged in; the threshold field,
                // refresh button and footnote follow in both cases.
                val cardScope = scope as ColumnScope
                val composer = composerArg as Composer
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.skipping) {
                    val loggedIn = (primary.value as Account).loggedIn
                    val modifier = Modifier
                    if (loggedIn) {
                        // The logged-in branch opens its own replaceable group, distinct from the
                        // logged-out one, so a change of login state replaces the whole group
                        // instead of reusing slots across branches.
                        composer.startReplaceableGroup(250470584)
                        val rowModifier = fillMaxWidth(modifier, 1.0f)
                        val alignment = Alignment.CenterVertically
                        // Row sequence: the measure policy is built from start arrangement and
                        // vertical centering, then groups are opened. The layout node is created
                        // on insert or reused otherwise, and its measure policy and composition
                        // locals are set. The key hash is applied only on insert or when it
                        // differs from the remembered one, and the children follow
                        // materializeAndStartGroup.
                        composer.startReplaceableGroup(693286680)
                        val measurePolicy = rowMeasurePolicy(Arrangement.Start, alignment, composer)
                        composer.startReplaceableGroup(-1323940314)
                        val keyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap
                        val nodeFactory = ComposeUiNode.Constructor
                        val content = modifierMaterializerOf(rowModifier)
                        if (composer.applier !is Applier<*>) {
                            invalidApplier()
                        }
                        // startReusableNode must come before createNode or useNode, which choose
                        // insertion or reuse by composer.inserting.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        updaterSet(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        updaterSet(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        val setHash = ComposeUiNode.SetCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            rememberAndApply(keyHash, composer, keyHash, setHash)
                        }
                        materializeAndStartGroup(0, content, SkippableUpdater(composer), composer, 2058660585)
                        Text(
                            "已用",
                            null,
                            PackedColors.TextSecondary,
                            sp(11),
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
                        Spacer(rowWeight(1.0f), composer, 0)
                        // Shows the used bytes, followed by the limit only when limitBytes is
                        // positive. A limit of 0 or less shows the formatted used amount alone; a
                        // positive limit shows used / limit.
                        val used = formatBytes((
                            primary.value as Account
                        ).usedBytes) + (if ((
                            primary.value as Account
                        ).limitBytes > 0L) " / " + formatBytes((
                            primary.value as Account
                        ).limitBytes) else "")
                        Text(
                            used,
                            null,
                            PackedColors.TextPrimary,
                            sp(12),
                            null,
                            null,
                            GlassFonts.Mono,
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
                        // Called after the row's children, matching the groups opened before them.
                        endGroups(composer, false, true, false, false)
                        // A negative leftBytes is shown as 不限; zero or more is formatted.
                        val remaining = if ((
                            primary.value as Account
                        ).leftBytes < 0L) "不限" else formatBytes((
                            primary.value as Account
                        ).leftBytes)
                        // Worked cases: leftBytes 104857600 (100 MiB) lies inside 1..209715200 and
                        // gets the Danger color. Values 0 and -1 fall outside the range and stay
                        // muted, and -1 also reads 不限. A value of 314572800 (300 MiB) stays muted.
                        val leftBytes = (primary.value as Account).leftBytes
                        // Highlight when at most 200 MiB is left
                        val color = if (leftBytes in 1L..209715200L) PackedColors.Danger else PackedColors.TextMuted
                        InfoRow("剩余", remaining, color, composer, 6, 0)
                    } else {
                        // Logged-out branch: a single note, no usage rows, under its own group
                        // key.
                        composer.startReplaceableGroup(251242019)
                        Text(
                            "未登录：不统计套餐流量（自建节点也不计费）",
                            null,
                            PackedColors.TextSecondary,
                            sp(11),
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
                    // startReplaceableGroup.
                    composer.endReplaceableGroup()
                    // Shared by both branches: a spacer of 10, then a row whose children are
                    // separated by the same 10 through Arrangement.spacedBy.
                    val gap = 10f
                    Spacer(height(modifier, gap), composer, 0)
                    val rowModifier2 = fillMaxWidth(modifier, 1.0f)
                    val arrangement = Arrangement.spacedBy(gap.dp)
                    // Same Row sequence as above, with top alignment and the spaced arrangement.
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy2 = rowMeasurePolicy(arrangement, Alignment.Top, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash2 = composer.compoundKeyHash
                    val localMap2 = composer.currentCompositionLocalMap
                    val nodeFactory2 = ComposeUiNode.Constructor
                    val content2 = modifierMaterializerOf(rowModifier2)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory2)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, measurePolicy2, ComposeUiNode.SetMeasurePolicy)
                    updaterSet(composer, localMap2, ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash2 = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash2) {
                        rememberAndApply(keyHash2, composer, keyHash2, setHash2)
                    }
                    materializeAndStartGroup(0, content2, SkippableUpdater(composer), composer, 2058660585)
                    // Reads quotaWarnPct from the second state and writes back a copy of those
                    // settings with only quotaWarnPct replaced.
                    NumberFieldKt.NumberField(
                        (secondary.value as AppSettings).quotaWarnPct,
                        { pct: Int ->
                            model.updateSettings((secondary.value as AppSettings).copy(quotaWarnPct = pct))
                        },
                        "预警阈值 %",
                        50,
                        100,
                        rowWeight(1.0f),
                        composer,
                        28032,
                        0
                    )
                    val icon = Icons.Rounded.Sync
                    val accent = PackedColors.Success
                    // Calls refreshUsage on click; it shares rowWeight(1.0f) with the number
                    // field.
                    IconTextButton(
                        "刷新用量",
                        rowWeight(1.0f),
                        icon,
                        accent,
                        false,
                        false,
                        { model.refreshUsage() },
                        composer,
                        24582,
                        32
                    )
                    // Ends the second row after both children, as for the first row.
                    endGroups(composer, false, true, false, false)
                    val hintColor = PackedColors.TextSecondary
                    // Footnote under the row, using the same padding call as the footnote in the
                    // subscription card.
                    Text(
                        "已用超过阈值时首页会变色提醒；用尽后客户端自动断开且无法再连。",
                        padding(modifier, 0.0f, 6f, 0.0f, 0.0f, 13),
                        hintColor,
                        sp(10),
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
                } else composer.skipToGroupEnd()
            }
            else -> run {
                // Traffic list item, chosen for every section other than 0, 1 and 2: a title, a
                // warning-tinted glass card, and a body built with the primary constructor and
                // section 2, so settingsState and updatingState pass through in the same
                // positions.
                val itemScope = scope as LazyItemScope
                val composer = composerArg as Composer
                val number = flags as Number
                val changed = number.toInt()
                if ((changed and 81) != 16 || !composer.skipping) {
                    SectionTitle("流量", null, composer, 6, 2)
                    val tint = PackedColors.Warning
                    val background = colorOf(tint)
                    val padding = 18f
                    GlassCard(
                        null,
                        24f,
                        background,
                        null,
                        PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
                        composableLambda(composer, -845576408, true, SubscriptionContent(primary, secondary, model, 2)),
                        composer,
                        221232,
                        9
                    )
                } else composer.skipToGroupEnd()
            }
        }
    }
}
