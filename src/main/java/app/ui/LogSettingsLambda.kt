/*
 * Draws the kernel card of the settings screen: a log-level picker, a hint for each level, core
 * and device details, and buttons to clear or upload the log. One class serves as both the titled
 * wrapper (any caseIndex but 0) and the card body (caseIndex 0). The body builds each button row
 * by hand against the composer: open groups, create or reuse a layout node, set its measure
 * policy, locals and key hash, draw the children, then close the groups. The level choice is read
 * from settingsState and written through SettingsStringUpdater, while clear and upload go to
 * AppActionRunner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Composer
import android.os.Build
import app.ui.glass.PackedColors
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import app.ui.util.SubtitleText
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.rowWeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.runtime.Applier
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.updaterSet
import app.ui.glass.colorOf
import app.ui.glass.sp
import app.ui.icons.IconCache
import androidx.compose.ui.unit.dp

/**
 * coreVersionState is read only in case 0, where its value must be a String. The wrapper case
 * passes all four fields unchanged to the body.
 */
class LogSettingsLambda(
    private val caseIndex: Int,
    private val coreVersionState: MutableState<*>,
    private val settingsState: State<*>,
    private val viewModel: AppViewModel,
) : Function3<Any, Composer, Int, Unit> {
    /**
     * The body below runs straight through: every element is emitted in order on each non-skipped
     * pass, and the only exit before the end is the applier check.
     */
    override fun invoke(p0: Any, p1: Composer, p2: Int) {
        val composer = p1
        val changed = p2

        when (caseIndex) {
            0 -> {
                // When changed masked with 81 equals 16 and composer.skipping is true, only
                // composer.skipToGroupEnd() runs and the whole card body is skipped. Otherwise every element
                // below is drawn again.
                if ((changed and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This heading sits above the level buttons. The spacer under it uses
                    // smallGap, which is reused as the top padding of the final upload note, so
                    // both gaps stay at 6 dp.
                    Text(
                            "日志等级",
                            null,
                            PackedColors.TextMuted,
                            sp(11),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3078,
                            0,
                            131058,
                    )
                    val baseModifier = Modifier
                    val smallGap = 6f
                    Spacer(height(baseModifier, smallGap), composer, 0)
                    val levelRowModifier = fillMaxWidth(baseModifier, 1.0f)
                    val levelGap = 8f
                    // spacedBy puts levelGap only between neighbouring children, so the four level
                    // buttons get three 8 dp gaps, 24 dp in all. levelGap is also the height of
                    // the spacer after this row.
                    val levelSpacing = Arrangement.spacedBy(levelGap.dp)
                    // Row of log-level buttons
                    composer.startReplaceableGroup(693286680)
                    // The value held here, Alignment.Top, is passed to both rowMeasurePolicy
                    // calls, so both button rows share this vertical alignment.
                    val centerVertically = Alignment.Top
                    // The policy is built from the spacing and alignment above and is later set on
                    // the row node through updaterSet.
                    val levelRowPolicy = rowMeasurePolicy(levelSpacing, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // The key hash and composition locals are captured before the node is started,
                    // and both are applied to it below.
                    val levelRowKeyHash = composer.compoundKeyHash
                    val levelRowLocals = composer.currentCompositionLocalMap
                    val levelRowFactory = ComposeUiNode.Constructor
                    // The materializer is created from the full-width modifier here, but it is run
                    // by materializeAndStartGroup only after the node's policy, locals and key
                    // hash are set.
                    val levelRowContent = modifierMaterializerOf(levelRowModifier)
                    // If composer.applier is not a Applier<*>, invalidApplier() runs and a NullPointerException is
                    // thrown, so nothing after this point is drawn. The action row further down
                    // tests this same value rather than reading composer.applier again.
                    val hasValidApplier = composer.applier is Applier<*>
                    if (!hasValidApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On the first composition a new row node is made from
                    // ComposeUiNode.Constructor. On later passes the existing node at this
                    // position is reused instead.
                    if (composer.inserting) {
                        composer.createNode(levelRowFactory)
                    } else {
                        composer.useNode()
                    }
                    // updaterSet is called for the policy and the locals on every non-skipped
                    // pass, whereas the key hash below is guarded by a check.
                    updaterSet(composer, levelRowPolicy, ComposeUiNode.SetMeasurePolicy)
                    updaterSet(composer, levelRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setLevelRowKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash is passed to rememberAndApply only on insert or when the remembered
                    // value differs from compoundKeyHash. An unchanged hash skips that call.
                    if (composer.inserting || composer.rememberedValue() != levelRowKeyHash) {
                        rememberAndApply(levelRowKeyHash, composer, levelRowKeyHash, setLevelRowKeyHash)
                    }
                    // Opens the row's content. The level buttons must be emitted after this call
                    // and before endGroups.
                    materializeAndStartGroup(0, levelRowContent, SkippableUpdater(composer), composer, 2058660585)
                    // This group wraps the button loop. The list is fixed, so the loop emits four
                    // buttons in the same order every time.
                    composer.startReplaceableGroup(1616042390)
                    // These strings are stored as logLevel when tapped and are compared against it
                    // for selection, so they must match the first items in levelHints below.
                    for (level in listOf("debug", "info", "warning", "none")) {
                        // This is an exact string comparison. With logLevel "info", only the info
                        // button is selected and gets Accent, and the other three get Neutral. A
                        // logLevel outside the four leaves no button selected.
                        val selected = (settingsState.value as AppSettings).logLevel == level
                        val buttonColor = if (selected) PackedColors.Accent else PackedColors.Neutral
                        // Each button gets its own SettingsStringUpdater holding that button's
                        // level string and case 1.
                        IconTextButton(
                                level,
                                rowWeight(1.0f),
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
                    // endGroups and the endReplaceableGroup on the next line come after the last
                    // button, so anything added to this row must go before them.
                    endGroups(composer, false, false, true, false)
                    composer.endReplaceableGroup()
                    Spacer(height(baseModifier, levelGap), composer, 0)
                    Text(
                            "控制首页「内核日志」记录得多细：",
                            null,
                            PackedColors.TextMuted,
                            sp(10),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3078,
                            0,
                            131058,
                    )
                    Spacer(height(baseModifier, 3f), composer, 0)
                    // This group wraps the hint list and is closed right after the loop.
                    composer.startReplaceableGroup(1948055006)
                    // Each pair is a level and its description. The first item of each pair is
                    // matched against logLevel to choose the highlight.
                    val levelHints = listOf(
                            "debug" to "最详细：每次连接、路由决策都记录，排障最有用；日志多、略耗电",
                            "info" to "默认：记录连接、节点、错误等关键事件，日常用这个就够",
                            "warning" to "只记录警告和错误，界面更安静",
                            "none" to "不记录过程日志，只保留连接状态",
                    )
                    for (item in levelHints) {
                        val headline = item.first
                        val detail = item.second
                        // Each line is a bullet, the level, two spaces and the detail. For
                        // example, while logLevel is "warning", the warning line is drawn in
                        // Accent and the other three in TextMuted.
                        Text(
                                "· $headline  $detail",
                                padding(baseModifier, 0f, 1f),
                                if ((settingsState.value as AppSettings).logLevel == headline) PackedColors.Accent else PackedColors.TextMuted,
                                sp(9.5),
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer,
                                3120,
                                0,
                                131056,
                        )
                    }
                    composer.endReplaceableGroup()
                    // This note says a level change applies from the next connection. Its 4 dp top
                    // padding sets it apart from the hints.
                    Text(
                            "日志显示在首页的「内核日志」里；改完在下一次连接时生效。",
                            padding(baseModifier, 0.0f, 4f, 0.0f, 0.0f, 13),
                            PackedColors.TextMuted,
                            sp(9.5),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3126,
                            0,
                            131056,
                    )
                    // A 14 dp gap separates the log section from the three detail rows.
                    Spacer(height(baseModifier, 14f), composer, 0)
                    val infoColor = PackedColors.AccentAlt
                    // The cast needs coreVersionState to hold a String. Any other value, null
                    // included, makes it throw before the row is drawn.
                    SubtitleText(key = "Xray", value = coreVersionState.value as String, color = infoColor, composer = composer, changed = 6, mask = 0)
                    SubtitleText(key = "tun→socks", value = "hev-socks5-tunnel（进程内 · UDP 支持）", color = infoColor, composer = composer, changed = 54, mask = 0)
                    // joinToString uses its default ", " separator, so a device reporting
                    // arm64-v8a and armeabi-v7a shows "arm64-v8a, armeabi-v7a". This row uses
                    // Neutral rather than infoColor.
                    SubtitleText(
                            key = "ABI",
                            value = Build.SUPPORTED_ABIS.joinToString(),
                            color = PackedColors.Neutral,
                            composer = composer,
                            changed = 6,
                            mask = 0,
                    )
                    // actionGap sets both the spacer above the action row and the spacing between
                    // its two buttons, so both are 10 dp.
                    val actionGap = 10f
                    Spacer(height(baseModifier, actionGap), composer, 0)
                    val actionRowModifier = fillMaxWidth(baseModifier, 1.0f)
                    val actionSpacing = Arrangement.spacedBy(actionGap.dp)
                    // Row with the clear and upload buttons
                    composer.startReplaceableGroup(693286680)
                    // Uses the same vertical alignment value as the level row, with the wider 10
                    // dp spacing.
                    val actionRowPolicy = rowMeasurePolicy(actionSpacing, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // Read again rather than reusing levelRowKeyHash, so this node gets the
                    // composer's key hash at its own position.
                    val actionRowKeyHash = composer.compoundKeyHash
                    val actionRowLocals = composer.currentCompositionLocalMap
                    val actionRowFactory = ComposeUiNode.Constructor
                    val actionRowContent = modifierMaterializerOf(actionRowModifier)
                    if (!hasValidApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(actionRowFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, actionRowPolicy, ComposeUiNode.SetMeasurePolicy)
                    updaterSet(composer, actionRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setActionRowKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != actionRowKeyHash) {
                        rememberAndApply(actionRowKeyHash, composer, actionRowKeyHash, setActionRowKeyHash)
                    }
                    // Opens the action row's content. The icon is built inside it, before the two
                    // buttons.
                    materializeAndStartGroup(0, actionRowContent, SkippableUpdater(composer), composer, 2058660585)
                    // Rounded.DeleteSweep icon, built once and cached
                    var deleteSweepIcon = IconCache.deleteSweep
                    // IconCache.deleteSweep is null only until the first build. After that, every
                    // pass reuses the stored vector and skips all of the path code below.
                    if (deleteSweepIcon == null) {
                        // Gives the icon a 24 dp default size and a 24 by 24 viewport, which is
                        // the space the path coordinates below are drawn in.
                        val iconBuilder = ImageVector.Builder("Rounded.DeleteSweep", 24.dp, 24.dp, 24f, 24f)
                        val iconFill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        path.moveTo(16.0f, 16.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.reflectiveCurveToRelative(0.45f, -1.0f, 1.0f, -1.0f)
                        path.close()
                        path.moveTo(16.0f, 8.0f)
                        path.horizontalLineToRelative(5.0f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.horizontalLineToRelative(-5.0f)
                        path.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.reflectiveCurveToRelative(0.45f, -1.0f, 1.0f, -1.0f)
                        path.close()
                        path.moveTo(16.0f, 12.0f)
                        path.horizontalLineToRelative(4.0f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.horizontalLineToRelative(-4.0f)
                        path.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.reflectiveCurveToRelative(0.45f, -1.0f, 1.0f, -1.0f)
                        path.close()
                        path.moveTo(3.0f, 18.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.horizontalLineToRelative(6.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.lineTo(13.0f, 8.0f)
                        path.lineTo(3.0f, 8.0f)
                        path.verticalLineToRelative(10.0f)
                        path.close()
                        path.moveTo(13.0f, 5.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.lineToRelative(-0.71f, -0.71f)
                        path.curveToRelative(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f)
                        path.lineTo(6.41f, 4.0f)
                        path.curveToRelative(-0.26f, 0.0f, -0.52f, 0.11f, -0.7f, 0.29f)
                        path.lineTo(5.0f, 5.0f)
                        path.lineTo(3.0f, 5.0f)
                        path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                        path.horizontalLineToRelative(10.0f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                        path.close()
                        // All five closed subpaths are added as one path with the solid black
                        // fill.
                        iconBuilder.addPath(path.nodes, fill = iconFill)
                        deleteSweepIcon = iconBuilder.build()
                        // Stored before use, so later passes take the cached branch. The local
                        // variable feeds the button either way.
                        IconCache.deleteSweep = deleteSweepIcon
                    }
                    // The clear and upload buttons call the same AppActionRunner class and differ
                    // only in its case number, 11 and 12. Keep each number on its own button.
                    IconTextButton(
                            "清空日志",
                            rowWeight(1.0f),
                            deleteSweepIcon,
                            0L,
                            false,
                            false,
                            AppActionRunner(viewModel, 11),
                            composer,
                            24582,
                            40,
                    )
                    // This button uses the built-in Rounded.ArrowUpward icon instead of a cached
                    // vector, and it passes no modifier.
                    IconTextButton(
                            "上传日志",
                            null,
                            Icons.Rounded.ArrowUpward,
                            PackedColors.Highlight,
                            false,
                            false,
                            AppActionRunner(viewModel, 12),
                            composer,
                            24582,
                            34,
                    )
                    // Closes out the action row. Its flags differ from the level row's endGroups
                    // call, and that call is followed by its own endReplaceableGroup, so don't
                    // copy either pattern between the rows unchanged.
                    endGroups(composer, false, true, false, false)
                    // Tells the user what the upload contains and where it can be viewed. It is
                    // emitted after the row closes, so it sits below the row rather than inside
                    // it.
                    Text(
                            "上传内容：内核日志、版本号、机型与隧道参数（不含任何访问记录）。管理员可在面板「诊断报告」查看。",
                            padding(baseModifier, 0.0f, smallGap, 0.0f, 0.0f, 13),
                            PackedColors.TextMuted,
                            sp(9.5),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer,
                            3126,
                            0,
                            131056,
                    )
                }
            }

            else -> {
                // The wrapper draws a titled section and a glass card whose body is a new instance
                // fixed to caseIndex 0, so the wrapper never draws itself inside itself.
                if ((changed and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    SectionTitle("内核", null, composer, 6, 2)
                    val accentColor = PackedColors.Accent
                    // Unlike the app settings card, this card passes GlassCard a tint made from
                    // Accent through colorOf.
                    val cardTint = colorOf(accentColor)
                    val cardPadding = 18f
                    // The body lambda receives the same coreVersionState, settingsState and
                    // viewModel as this instance.
                    GlassCard(
                            null,
                            24f,
                            cardTint,
                            null,
                            PaddingValues(cardPadding.dp, cardPadding.dp, cardPadding.dp, cardPadding.dp),
                            composableLambda(composer, 795183467, true, LogSettingsLambda(0, coreVersionState, settingsState, viewModel)),
                            composer,
                            221232,
                            9,
                    )
                }
            }
        }
    }
}
