/*
 * Draws the tunnel status card as a composable body that is called with a Composer and a
 * changed-flags number. The constructor picks the body. The tunnelState-first constructor gives
 * variant 1: it picks a glow colour from the tunnel state and passes GlassCard a composable
 * lambda. That lambda holds a second instance built with the selectedNode-first constructor, so
 * variant 0 draws the content inside the card. Variant 0 emits, top to bottom, the dial, a node
 * row, a status line, optional usage chips and messages, a divider and three stat tiles. After its
 * first build, the timer icon vector lives in the shared IconCache.timer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.ui

import app.ui.glass.PackedColors
import app.ui.glass.GlassFonts
import app.ui.util.ComposeUtils
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.fillMaxWidth
import app.ui.util.StatTiles
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.TunnelState
import java.util.ArrayList
import java.util.Locale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.spacerThenValue
import app.compose.updaterSet
import app.ui.glass.colorOf
import app.ui.icons.IconCache
import androidx.compose.ui.unit.dp

/**
 * Composable content of the tunnel status card.
 * Variant 0 draws the card body, variant 1 wraps that body in a glass card.
 */
class TunnelCardContent : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Set only by the constructors: 1 by the tunnelState-first one and 0 by the selectedNode-first
     * one. invoke switches on it, and any value other than 0 takes the glass-card branch.
     */
    @JvmField val variant: Int
    /**
     * Read during composition by both variants. It picks the glow colour, the status line, whether
     * the error text shows and the divider colour.
     */
    @JvmField val tunnelState: State<TunnelState>
    /**
     * May be null. A null node shows the placeholder name and skips the type and security chips.
     */
    @JvmField val selectedNode: ProxyNode?
    @JvmField val cardShape: () -> Unit
    /**
     * Supplies blocked for the status line, loggedIn for the usage row, and speedLimitKbps,
     * usedBytes, limitBytes and usedPct for the usage chips.
     */
    @JvmField val accountState: State<Account>
    /**
     * Shown in Warning colour under the status line whenever its text is non-empty, whatever the
     * tunnel state.
     */
    @JvmField val statusMessage: State<String>
    /**
     * Shown in Danger colour with the Mono font, only while tunnelState is ERROR.
     */
    @JvmField val errorMessage: State<String>
    /**
     * Raw value passed through ComposeUtils.formatRate for the download tile.
     */
    @JvmField val downloadBytes: State<Long>
    /**
     * Raw value passed through ComposeUtils.formatRate for the upload tile.
     */
    @JvmField val uploadBytes: State<Long>
    /**
     * Subtracted from clock.longValue for the duration tile, so it must use the same unit as clock
     * for the difference to mean anything.
     */
    @JvmField val startTime: State<Long>
    /**
     * Only read through longValue here, never written. The duration text changes only when this
     * value changes and the body recomposes.
     */
    @JvmField val clock: MutableLongState

    /**
     * The parameter order, with tunnelState before selectedNode and cardShape, is the only thing
     * that tells this constructor apart from the other one. Swapping the first arguments at a call
     * site silently changes the variant.
     */
    constructor(
        tunnelState: State<TunnelState>,
        selectedNode: ProxyNode?,
        cardShape: () -> Unit,
        accountState: State<Account>,
        statusMessage: State<String>,
        errorMessage: State<String>,
        downloadBytes: State<Long>,
        uploadBytes: State<Long>,
        startTime: State<Long>,
        clock: MutableLongState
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

    /**
     * Takes the same values as the other constructor but with selectedNode first, and sets variant
     * 0, the inner card body. Variant 1 uses it to build its content lambda.
     */
    constructor(
        selectedNode: ProxyNode?,
        cardShape: () -> Unit,
        tunnelState: State<TunnelState>,
        accountState: State<Account>,
        statusMessage: State<String>,
        errorMessage: State<String>,
        downloadBytes: State<Long>,
        uploadBytes: State<Long>,
        startTime: State<Long>,
        clock: MutableLongState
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
     * scope is never read. composerArg must be a Composer and changedArg a Number, or the casts
     * throw.
     */
    override operator fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        // Both branches cast the arguments the same way and can skip the whole body. Any variant
        // other than 0 falls to the glass-card branch.
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // When the masked bits equal 16 and skipping is true, only skipToGroupEnd() runs and none of
                // the content is emitted.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Every fillMaxWidth, height and width modifier below starts from this bare
                    // Modifier. Each call builds its own chain, so sizes from one child never
                    // carry over to another.
                    val modifier = Modifier
                    val boxModifier = fillMaxWidth(modifier, 1.0f)
                    val topAlignment = Alignment.Center
                    // Starts the Box that holds the dial. The groups opened from here through
                    // materializeAndStartGroup get no matching end before the endGroups call that
                    // follows ConnectDial, so the dial is the box's only child.
                    composer.startReplaceableGroup(733328855)
                    val boxPolicy = rememberBoxMeasurePolicy(topAlignment, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val boxKey = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val boxContent = modifierMaterializerOf(boxModifier)
                    // Computed once and reused for every row below, so invalidApplier() runs before each
                    // layout node whenever this is false.
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    // createNode runs only while the composer is inserting new content. Otherwise
                    // useNode takes the node emitted at this position on an earlier pass.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and composition locals go through updaterSet on every
                    // pass, while writing the key hash is guarded by the condition below.
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    updaterSet(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updaterSet(composer, boxLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written while inserting, or when rememberedValue() no longer matches the
                    // key read before the node was emitted.
                    if (composer.inserting || composer.rememberedValue() != boxKey) {
                        rememberAndApply(boxKey, composer, boxKey, setKeyHash)
                    }
                    materializeAndStartGroup(0, boxContent, SkippableUpdater(composer), composer, 2058660585)
                    // Reading tunnelState.value here subscribes this body to the state, so a state
                    // change recomposes the dial and everything below it.
                    ComposeUtils.ConnectDial(tunnelState.value, null, cardShape, composer, 0, 2)
                    endGroups(composer, false, true, false, false)
                    Spacer(height(modifier, 10f), composer, 0)

                    // Centred row holding the node name, then the type and security chips.
                    val rowModifier = fillMaxWidth(modifier, 1.0f)
                    val startArrangement = Arrangement.Center
                    val topRowAlignment = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = rowMeasurePolicy(startArrangement, topRowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKey = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowContent = modifierMaterializerOf(rowModifier)
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, rowPolicy, setMeasurePolicy)
                    updaterSet(composer, rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKey) {
                        rememberAndApply(rowKey, composer, rowKey, setKeyHash)
                    }
                    materializeAndStartGroup(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                    val node = selectedNode
                    // A null node, or one whose name is null, shows the fixed placeholder text
                    // instead of a name.
                    val nodeName = node?.name ?: "未选择节点"
                    Text(
                        nodeName, null, PackedColors.TextPrimary, ComposeUtils.sp(16), null, FontWeight.SemiBold, null, 0L, null,
                        null, 0L, 0, false, 1, 0, null, null, composer, 199680, 3072, 122834
                    )
                    // gap is reused later for the vertical spacer above the usage row.
                    val gap = 8f
                    Spacer(width(modifier, gap), composer, 0)
                    // This startReplaceableGroup pairs with the endReplaceableGroup() after the chips, which runs
                    // whether or not the chips were emitted, so the two calls stay balanced.
                    composer.startReplaceableGroup(127939478)
                    // Chips appear only for a non-null node whose type is not exactly "direct".
                    // The comparison is case-sensitive, so "DIRECT" still gets chips. Uppercasing
                    // with Locale.ROOT keeps the chip text the same in every device language, and
                    // a type "abc" shows as "ABC".
                    if (node != null && node.type != "direct") {
                        val upperCase = node.type.uppercase(Locale.ROOT)
                        ComposeUtils.StatusChip(upperCase, PackedColors.Accent, composer, 0, 0)
                        Spacer(width(modifier, 6f), composer, 0)
                        ComposeUtils.StatusChip(node.securityLabel, PackedColors.Highlight, composer, 0, 0)
                    }
                    endGroups(composer, false, false, true, false)
                    composer.endReplaceableGroup()

                    // The result is cast to TunnelState and compared with ON. Anything of another
                    // type makes the cast throw.
                    val state = spacerThenValue(modifier, 4, composer, tunnelState) as TunnelState
                    val on = TunnelState.ON
                    val empty = ""
                    // The checks run in order and the first match wins: ON with a direct node, ON
                    // with a "package" source, any other ON state showing host:port, then ERROR,
                    // then a blocked account, then the idle hint. A blocked account only matters
                    // while the tunnel is neither ON nor ERROR. The first test uses state, and the
                    // later ones reread tunnelState.value.
                    val statusText: String =
                        if (state == on && node?.type == "direct") {
                            "本地直连模式 · 仅用于验证隧道链路"
                        } else if (tunnelState.value == on && node?.source == "package") {
                            "已通过套餐节点加密连接"
                        } else if (tunnelState.value == on) {
                            // Host "a.b" with port 443 gives "a.b:443". A null node leaves both
                            // parts empty, so the line shows just ":".
                            val host = node?.host ?: ""
                            host + ":" + (node?.port ?: "").toString()
                        } else if (tunnelState.value == TunnelState.ERROR) {
                            "连接失败，详情见下方内核日志"
                        } else if (accountState.value.blocked) {
                            "额度已用尽，无法连接"
                        } else {
                            "轻触圆盘开始连接"
                        }
                    val secondaryColor = PackedColors.TextSecondary
                    val smallSize = ComposeUtils.sp(11)
                    Text(
                        statusText, fillMaxWidth(modifier, 1.0f), secondaryColor, smallSize, null, null, null, 0L, null,
                        TextAlign.Center, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 130544
                    )

                    // The usage row exists only for logged-in accounts. The group start and the
                    // end after the if stay paired either way.
                    composer.startReplaceableGroup(1124710349)
                    // Without a logged-in account the whole usage row, including its top spacer,
                    // is left out.
                    if (accountState.value.loggedIn) {
                        Spacer(height(modifier, gap), composer, 0)
                        val usageModifier = fillMaxWidth(modifier, 1.0f)
                        // Uses the same row setup as the node row, reusing startArrangement and
                        // topRowAlignment, so the usage chips are centred too.
                        composer.startReplaceableGroup(693286680)
                        val usagePolicy = rowMeasurePolicy(startArrangement, topRowAlignment, composer)
                        composer.startReplaceableGroup(-1323940314)
                        val usageKey = composer.compoundKeyHash
                        val usageLocals = composer.currentCompositionLocalMap
                        val usageContent = modifierMaterializerOf(usageModifier)
                        if (!hasApplier) {
                            invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        updaterSet(composer, usagePolicy, setMeasurePolicy)
                        updaterSet(composer, usageLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != usageKey) {
                            rememberAndApply(usageKey, composer, usageKey, setKeyHash)
                        }
                        materializeAndStartGroup(0, usageContent, SkippableUpdater(composer), composer, 2058660585)
                        // Group around the optional speed-limit chip, closed right after the if. A
                        // limit of 512 shows the limit text with 512 followed by kbps, while 0 or
                        // below shows no chip and no spacer.
                        composer.startReplaceableGroup(127986942)
                        if (accountState.value.speedLimitKbps > 0) {
                            ComposeUtils.StatusChip(
                                "限速 " + accountState.value.speedLimitKbps + "kbps",
                                PackedColors.Warning, composer, 0, 0
                            )
                            Spacer(width(modifier, 6f), composer, 0)
                        }
                        composer.endReplaceableGroup()
                        // The used amount always shows, and the limit is added after " / " only
                        // when limitBytes is positive. The colour switches at usedPct 90: 89 is
                        // Success and 90 is Danger.
                        ComposeUtils.StatusChip(
                            "已用 " + ComposeUtils.formatBytes(accountState.value.usedBytes) +
                                (if (accountState.value.limitBytes > 0L)
                                    " / " + ComposeUtils.formatBytes(accountState.value.limitBytes)
                                else empty),
                            if (accountState.value.usedPct >= 90) PackedColors.Danger else PackedColors.Success,
                            composer, 0, 0
                        )
                        endGroups(composer, false, true, false, false)
                    }
                    composer.endReplaceableGroup()

                    composer.startReplaceableGroup(1124738655)
                    // Only the length is checked, so a message made only of spaces still takes up
                    // a line.
                    if (statusMessage.value.length > 0) {
                        val message = spacerThenValue(modifier, 6, composer, statusMessage) as String
                        val messageColor = PackedColors.Warning
                        val tinySize = ComposeUtils.sp(10)
                        Text(
                            message, fillMaxWidth(modifier, 1.0f), messageColor, tinySize, null, null, null, 0L, null,
                            TextAlign.Center, 0L, 0, false, 2, 0, null, null, composer, 3120, 3072, 122352
                        )
                    }
                    composer.endReplaceableGroup()

                    composer.startReplaceableGroup(1124749850)
                    // The error text needs both the ERROR state and a non-empty message, so an old
                    // message is hidden as soon as the state leaves ERROR.
                    if (tunnelState.value == TunnelState.ERROR) {
                        if (errorMessage.value.length > 0) {
                            val error = spacerThenValue(modifier, 6, composer, errorMessage) as String
                            val errorColor = PackedColors.Danger
                            val tinySize = ComposeUtils.sp(10)
                            val logFont = GlassFonts.Mono
                            Text(
                                error, fillMaxWidth(modifier, 1.0f), errorColor, tinySize, null, null, logFont, 0L, null,
                                TextAlign.Center, 0L, 0, false, 2, 0, null, null, composer, 3120, 3072, 122288
                            )
                        }
                    }
                    composer.endReplaceableGroup()
                    // The divider is Success while ON and Accent in every other state, ERROR
                    // included. This differs from variant 1's glow colour, which is Danger for
                    // ERROR.
                    ComposeUtils.ColoredDivider(
                        if (spacerThenValue(modifier, 14, composer, tunnelState) as TunnelState == on) PackedColors.Success
                        else PackedColors.Accent,
                        composer, 0, 0
                    )
                    Spacer(height(modifier, 12f), composer, 0)

                    val statsModifier = fillMaxWidth(modifier, 1.0f)
                    // SpaceEvenly with Top alignment spreads the three tiles across the full width
                    // and lines them up at their tops.
                    val spreadArrangement = Arrangement.SpaceEvenly
                    composer.startReplaceableGroup(693286680)
                    val statsPolicy = rowMeasurePolicy(spreadArrangement, Alignment.Top, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val statsKey = composer.compoundKeyHash
                    val statsLocals = composer.currentCompositionLocalMap
                    val statsContent = modifierMaterializerOf(statsModifier)
                    if (!hasApplier) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, statsPolicy, setMeasurePolicy)
                    updaterSet(composer, statsLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != statsKey) {
                        rememberAndApply(statsKey, composer, statsKey, setKeyHash)
                    }
                    materializeAndStartGroup(0, statsContent, SkippableUpdater(composer), composer, 2058660585)
                    // Each tile gets a label, a formatted value, an icon and a tint. Download uses
                    // Success and upload uses Accent.
                    StatTiles.statTile(
                        "下行", ComposeUtils.formatRate(downloadBytes.value.toLong()), Icons.Rounded.ArrowDownward,
                        PackedColors.Success, composer, 6
                    )
                    StatTiles.statTile(
                        "上行", ComposeUtils.formatRate(uploadBytes.value.toLong()), Icons.Rounded.ArrowUpward,
                        PackedColors.Accent, composer, 6
                    )
                    // A startTime of 0 or below means no session, so "--:--" is shown instead of a
                    // duration. Otherwise the duration is clock.longValue minus startTime. For example,
                    // start 1000 and clock 61000 give 60000.
                    val elapsed = if (startTime.value.toLong() > 0L)
                        ComposeUtils.formatDuration(clock.longValue - startTime.value.toLong())
                    else "--:--"
                    // Builds the rounded timer icon once and caches it
                    var timerIcon = IconCache.timer
                    // The path data below runs only when the shared IconCache.timer is still null. Later
                    // calls reuse the stored vector from IconCache.timer.
                    if (timerIcon == null) {
                        // The 24 by 24 dp size with a 24-unit viewport maps one path unit to one
                        // dp.
                        val builder = ImageVector.Builder("Rounded.Timer", 24.dp, 24.dp, 24f, 24f)
                        val black = Color.Black
                        val headFill = SolidColor(black)
                        // First path: a rounded bar spanning x 9 to 15 and y 1 to 3, drawn above
                        // the body.
                        val headNodes = ArrayList<PathNode>(32)
                        headNodes.add(PathNode.MoveTo(10.0f, 3.0f))
                        headNodes.add(PathNode.RelativeHorizontalTo(4.0f))
                        headNodes.add(PathNode.RelativeCurveTo(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f))
                        headNodes.add(PathNode.RelativeCurveTo(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f))
                        headNodes.add(PathNode.RelativeHorizontalTo(-4.0f))
                        headNodes.add(PathNode.CurveTo(9.45f, 1.0f, 9.0f, 1.45f, 9.0f, 2.0f))
                        headNodes.add(PathNode.CurveTo(9.0f, 2.55f, 9.45f, 3.0f, 10.0f, 3.0f))
                        headNodes.add(PathNode.Close)
                        builder.addPath(headNodes, fill = headFill)
                        val bodyFill = SolidColor(black)
                        // Second path: a round body spanning x 3 to 21 and y 4 to 22 with a small
                        // knob at the upper right, then a second subpath, a bar from y 8 to 14
                        // between x 11 and 13. Both share the one black fill.
                        val path = PathBuilder()
                        path.moveTo(19.03f, 7.39f)
                        path.lineToRelative(0.75f, -0.75f)
                        path.curveToRelative(0.38f, -0.38f, 0.39f, -1.01f, 0.0f, -1.4f)
                        path.curveToRelative(0.0f, 0.0f, -0.01f, -0.01f, -0.01f, -0.01f)
                        path.curveToRelative(-0.39f, -0.39f, -1.01f, -0.38f, -1.4f, 0.0f)
                        path.lineToRelative(-0.75f, 0.75f)
                        path.curveTo(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f)
                        path.curveToRelative(-4.8f, 0.0f, -8.88f, 3.96f, -9.0f, 8.76f)
                        path.curveTo(2.87f, 17.84f, 6.94f, 22.0f, 12.0f, 22.0f)
                        path.curveToRelative(4.98f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
                        path.curveTo(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f)
                        path.close()
                        path.moveTo(13.0f, 13.0f)
                        path.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                        path.reflectiveCurveToRelative(-1.0f, -0.45f, -1.0f, -1.0f)
                        path.verticalLineTo(9.0f)
                        path.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                        path.reflectiveCurveToRelative(1.0f, 0.45f, 1.0f, 1.0f)
                        path.verticalLineTo(13.0f)
                        path.close()
                        // path.nodes is added only after both b() calls, so the body's two subpaths
                        // are added together as one path.
                        builder.addPath(path.nodes, fill = bodyFill)
                        // Storing the result in IconCache.timer makes later compositions skip all
                        // the path building, and the local keeps it for this call's tile.
                        timerIcon = builder.build()
                        IconCache.timer = timerIcon
                    }
                    // The third tile shows the elapsed time or "--:--" with the cached timer icon,
                    // tinted Highlight.
                    StatTiles.statTile("时长", elapsed, timerIcon, PackedColors.Highlight, composer, 6)
                    endGroups(composer, false, true, false, false)
                }
            }
            else -> {
                // Variant 1 branch, using the same cast and skip check as variant 0.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val cornerRadius = 32f
                    // ON maps to Success, ERROR to Danger, and every other state to Accent.
                    // stateColor is a packed Long that colorOf turns into the Color used for the
                    // glow.
                    val stateColor: Long = when (tunnelState.value) {
                        TunnelState.ON -> PackedColors.Success
                        TunnelState.ERROR -> PackedColors.Danger
                        else -> PackedColors.Accent
                    }
                    val glowColor = colorOf(stateColor)
                    val padding = 18f
                    // Equal padding of 18 on all four sides around the card content.
                    val contentPadding = PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp)
                    // The content lambda wraps a new variant-0 instance built from this instance's
                    // fields with the selectedNode-first constructor, so both bodies read the same
                    // State objects. A new instance is made on every run of this branch.
                    ComposeUtils.GlassCard(
                        null, cornerRadius, glowColor, null, contentPadding,
                        composableLambda(
                            composer, -612800955, true,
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
