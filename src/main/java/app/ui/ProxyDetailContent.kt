/*
 * Shows the details of one ProxyNode as a Compose function object, and variant picks between
 * drawing the content directly and wrapping it in a GlassSurface. Variant 1 builds a GlassSurface
 * whose content is a new ProxyDetailContent with variant 0, carrying the same node, speeds state,
 * clipboard, view model and scope. Variant 0 emits a scrolling column with a header row of name,
 * tags and latency badge, a run of info rows, and two rows of GlassButtons that pass the node to
 * NodeClipboardAction, NodeAction and NodeStateAction. Every row and column repeats one fixed
 * sequence: group starts, node creation or reuse, updater writes, content and matching group ends,
 * so any edit must keep starts and ends balanced.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.ui

import app.actions.NodeClipboardAction
import app.ui.components.GlassComponents
import app.ui.glass.PackedColors
import androidx.compose.material3.Text
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.runtime.State
import java.util.Locale
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.rowWeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.updaterSet
import app.ui.glass.colorOf
import app.ui.icons.IconCache
import androidx.compose.ui.unit.dp

// Variant 0 draws the node details inside the glass surface, variant 1 wraps them for the bottom sheet.
class ProxyDetailContent(
    val node: ProxyNode,
    val speeds: State<*>,
    val clipboard: ClipboardManager,
    val viewModel: AppViewModel,
    val scope: MutableState<*>,
    val variant: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * The o1 argument must be a Composer and o2 a Number holding change flags; o is never read, and
     * any other types fail the casts.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val unit = Unit
        // Any variant other than 0 takes the else branch, so the wrapping form is reached with 1
        // and with any other value too.
        when (variant) {
            0 -> {
                val composer = o1 as Composer
                // For example, flags of 0x12 keep 0x10 after masking and may skip, while flags of
                // 0x11 keep 0x11 and always run the body.
                val changed = (o2 as Number).toInt()
                // 0x51 keeps bits 0, 4 and 6 of the flags; the body is skipped through
                // composer.skipToGroupEnd() only when bit 4 alone survives and composer.skipping is true.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = Modifier
                    // The root fills the full width and scrolls vertically, with its scroll state
                    // taken from rememberScrollState in this composer so the position is kept
                    // across recompositions.
                    val rootModifier = verticalScroll(fillMaxWidth(companion, 1.0f), rememberScrollState(composer))
                    // This outer group is the last one closed, by the final endReplaceableGroup at
                    // the bottom of the body.
                    composer.startReplaceableGroup(-483455358)
                    val startAlignment = Alignment.Start
                    val columnPolicy = columnMeasurePolicy(startAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // The key hash and composition locals are read at this exact position, before
                    // the node starts, and are then written onto the node through the updater
                    // calls below.
                    val rootHash = composer.compoundKeyHash
                    val rootLocals = composer.currentCompositionLocalMap
                    val constructor = ComposeUiNode.Constructor
                    val rootContent = modifierMaterializerOf(rootModifier)
                    // Checked once and reused by every nested row and column below; when false,
                    // invalidApplier() runs and a NullPointerException ends the call.
                    val validApplier = composer.applier is Applier<*>
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    // This node start pairs with the single composer.endNode() near the end of the
                    // body; every nested row and column below is emitted between the two.
                    composer.startReusableNode()
                    // When composer.inserting is set, the node is created with constructor; otherwise
                    // composer.useNode() runs instead.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Measure policy, then locals, then hash are written in the same order for
                    // every layout node in this body.
                    updaterSet(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
                    updaterSet(composer, rootLocals, setLocalMap)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash is written only while inserting or when the stored value from
                    // composer.rememberedValue() differs, so an unchanged hash costs no write.
                    if (composer.inserting || composer.rememberedValue() != rootHash) {
                        rememberAndApply(rootHash, composer, rootHash, setHash)
                    }
                    // The key 2058660585 handed over here is the same one the action rows pass to
                    // startReplaceableGroup, and its group is closed by the endReplaceableGroup
                    // just before endNode.
                    materializeAndStartGroup(0, rootContent, SkippableUpdater(composer), composer, 2058660585)

                    // Header row: name and tags on the left, latency on the right
                    val headerAlignment = Alignment.CenterVertically
                    // The header row repeats the root's sequence with a vertically centered row
                    // policy; its groups are closed by the endGroups call that follows the latency
                    // badge.
                    composer.startReplaceableGroup(693286680)
                    val startArrangement = Arrangement.Start
                    val headerPolicy = rowMeasurePolicy(startArrangement, headerAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val headerHash = composer.compoundKeyHash
                    val headerLocals = composer.currentCompositionLocalMap
                    val headerContent = modifierMaterializerOf(companion)
                    // validApplier was computed once for the root, so each later check sees the
                    // same value.
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, headerPolicy, setMeasurePolicy)
                    updaterSet(composer, headerLocals, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != headerHash) {
                        rememberAndApply(headerHash, composer, headerHash, setHash)
                    }
                    materializeAndStartGroup(0, headerContent, SkippableUpdater(composer), composer, 2058660585)

                    val titleModifier = rowWeight(1.0f)
                    // The title column nests inside the header row and holds the name, a small
                    // spacer and the tag row; the second of the two adjacent endGroups calls pairs
                    // with it.
                    composer.startReplaceableGroup(-483455358)
                    val titleColumnPolicy = columnMeasurePolicy(startAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val titleHash = composer.compoundKeyHash
                    val titleLocals = composer.currentCompositionLocalMap
                    val titleContent = modifierMaterializerOf(titleModifier)
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, titleColumnPolicy, setMeasurePolicy)
                    updaterSet(composer, titleLocals, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != titleHash) {
                        rememberAndApply(titleHash, composer, titleHash, setHash)
                    }
                    materializeAndStartGroup(0, titleContent, SkippableUpdater(composer), composer, 2058660585)
                    // The node name is drawn bold in the primary text color, with its size from
                    // GlassComponents.sp(20).
                    Text(node.name, null, PackedColors.TextPrimary, GlassComponents.sp(20), null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199680, 0, 131026)
                    Spacer(height(companion, 4f), composer, 0)

                    // The tag row is top-aligned and nests inside the title column; the first of
                    // the two adjacent endGroups calls pairs with it.
                    composer.startReplaceableGroup(693286680)
                    val rowAlignment = Alignment.Top
                    val tagPolicy = rowMeasurePolicy(startArrangement, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val tagHash = composer.compoundKeyHash
                    val tagLocals = composer.currentCompositionLocalMap
                    val tagContent = modifierMaterializerOf(companion)
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, tagPolicy, setMeasurePolicy)
                    updaterSet(composer, tagLocals, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != tagHash) {
                        rememberAndApply(tagHash, composer, tagHash, setHash)
                    }
                    materializeAndStartGroup(0, tagContent, SkippableUpdater(composer), composer, 2058660585)
                    // Locale.ROOT keeps the label independent of the device language; for example
                    // a type of vless shows as VLESS.
                    val typeLabel = node.type.uppercase(Locale.ROOT)
                    GlassComponents.Tag(typeLabel, PackedColors.Accent, composer, 0, 0)
                    Spacer(width(companion, 6f), composer, 0)
                    val securityLabel = node.securityLabel
                    // The success color is kept in positiveColor because it also tints the
                    // set-as-current button in the management row.
                    val positiveColor = PackedColors.Success
                    GlassComponents.Tag(securityLabel, positiveColor, composer, 0, 0)
                    endGroups(composer, false, true, false, false)
                    endGroups(composer, false, true, false, false)
                    // speeds.value is cast to a Map and looked up by node.id; a missing id gives
                    // null to both latencyText and latencyColor, a value that is not a Map throws
                    // ClassCastException, and a non-Long entry fails the Long? cast.
                    GlassComponents.LatencyBadge(
                        GlassComponents.latencyText((speeds.value as Map<*, *>)[node.id] as Long?),
                        GlassComponents.latencyColor((speeds.value as Map<*, *>)[node.id] as Long?), false, composer, 0, 4)
                    endGroups(composer, false, true, false, false)
                    Spacer(height(companion, 14f), composer, 0)

                    // Connection details; optional fields are shown only when set
                    GlassComponents.InfoRow("\u5730\u5740", node.endpoint, 0L, composer, 6, 4)
                    // Each optional row sits between its own startReplaceableGroup key and
                    // composer.endReplaceableGroup(), so the bracket is emitted even when the row is hidden.
                    composer.startReplaceableGroup(-653300990)
                    // Only the length is tested, so a string of spaces still shows a row.
                    if (node.sni.length > 0) {
                        GlassComponents.InfoRow("SNI", node.sni, 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653298671)
                    if (node.fingerprint.length > 0) {
                        GlassComponents.InfoRow("\u6307\u7eb9", node.fingerprint, 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653295890)
                    if (node.shortId.length > 0) {
                        GlassComponents.InfoRow("ShortId", node.shortId, 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653293181)
                    if (node.publicKey.length > 0) {
                        // take(24) keeps a shorter key whole and the suffix is appended anyway; a
                        // 10-character key shows all 10 characters plus the suffix, a 44-character
                        // key shows 24 plus the suffix.
                        GlassComponents.InfoRow("PublicKey", node.publicKey.take(24) + "\u2026", 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653289851)
                    if (node.flow.length > 0) {
                        GlassComponents.InfoRow("Flow", node.flow, 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653287436)
                    if (node.uuid.length > 0) {
                        // A 36-character UUID shows its first 16 characters plus the suffix; a
                        // UUID of 16 or fewer characters shows whole, still with the suffix.
                        GlassComponents.InfoRow("UUID", node.uuid.take(16) + "\u2026", 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-653284529)
                    if (node.password.length > 0) {
                        // The password is masked, at most 12 bullets
                        val length = node.password.length
                        // A 5-character password shows 5 bullets and a 20-character one shows 12,
                        // so the display reflects the true length only up to 12.
                        GlassComponents.InfoRow("\u5bc6\u7801", "\u2022".repeat(if (length > 12) 12 else length), 0L, composer, 6, 4)
                    }
                    composer.endReplaceableGroup()
                    // With an empty path nothing follows the network name; otherwise a space and the
                    // path follow it.
                    GlassComponents.InfoRow("\u4f20\u8f93",
                        node.network + (if (node.path.length > 0) " " + node.path else ""), 0L, composer, 6,
                        4)
                    Spacer(height(companion, 16f), composer, 0)

                    val actionsModifier = fillMaxWidth(companion, 1.0f)
                    // The same 10 value serves as the spacing between buttons in both action rows
                    // and as the height of the spacer after each row.
                    val gap = 10f
                    val actionsSpacing = Arrangement.spacedBy(gap.dp)
                    composer.startReplaceableGroup(693286680)
                    // The actions row spreads its children 10 dp apart with top alignment, and
                    // fills the full width through actionsModifier.
                    val actionsPolicy = rowMeasurePolicy(actionsSpacing, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val actionsHash = composer.compoundKeyHash
                    val actionsLocals = composer.currentCompositionLocalMap
                    val actionsContent = modifierMaterializerOf(actionsModifier)
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, actionsPolicy, setMeasurePolicy)
                    updaterSet(composer, actionsLocals, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != actionsHash) {
                        rememberAndApply(actionsHash, composer, actionsHash, setHash)
                    }
                    // Unlike the rows above, this row's content is invoked directly and 2058660585
                    // is passed to startReplaceableGroup afterwards.
                    actionsContent.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val copyIcon = Icons.Rounded.ContentCopy
                    // The copy button takes its width from rowWeight(1.0f) and shows the
                    // ContentCopy icon; its click object gets the clipboard, view model, node,
                    // scope and the trailing 2.
                    GlassComponents.GlassButton("\u590d\u5236\u94fe\u63a5", rowWeight(1.0f), copyIcon, 0L, false, false,
                        NodeClipboardAction(clipboard, viewModel, node, scope, 2), composer, 6, 56)
                    // The button with the Speed icon has no modifier, is tinted with
                    // PackedColors.AccentAlt, and passes the view model and node to NodeAction
                    // with the trailing 2.
                    GlassComponents.GlassButton("\u6d4b\u901f", null, Icons.Rounded.Speed, PackedColors.AccentAlt, false, false, NodeAction(viewModel, node, 2), composer,
                        24582, 34)
                    // This endGroups call pairs with the actions row opened above.
                    endGroups(composer, false, true, false, false)
                    Spacer(height(companion, gap), composer, 0)

                    val manageModifier = fillMaxWidth(companion, 1.0f)
                    val manageSpacing = Arrangement.spacedBy(gap.dp)
                    composer.startReplaceableGroup(693286680)
                    // The management row uses the same spacing and alignment as the actions row
                    // and repeats its node sequence, including the direct content call before
                    // group 2058660585.
                    val managePolicy = rowMeasurePolicy(manageSpacing, rowAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val manageHash = composer.compoundKeyHash
                    val manageLocals = composer.currentCompositionLocalMap
                    val manageContent = modifierMaterializerOf(manageModifier)
                    if (!validApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    updaterSet(composer, managePolicy, setMeasurePolicy)
                    updaterSet(composer, manageLocals, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != manageHash) {
                        rememberAndApply(manageHash, composer, manageHash, setHash)
                    }
                    manageContent.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val selectIcon = Icons.Rounded.CheckCircle
                    // The set-as-current button uses NodeStateAction with 0 and the delete button
                    // below uses the same class with 1, so that last argument is all that
                    // separates the two clicks.
                    GlassComponents.GlassButton("\u8bbe\u4e3a\u5f53\u524d", rowWeight(1.0f), selectIcon, positiveColor, false, false,
                        NodeStateAction(viewModel, node, scope, 0), composer, 6, 48)
                    // The delete icon is built once and cached
                    var deleteIcon = IconCache.delete
                    // IconCache.delete is only written here, after builder.build() succeeds, so later calls skip
                    // the path building.
                    if (deleteIcon == null) {
                        // The icon is 24 by 24 dp over a 24 by 24 viewport, so path coordinates
                        // map one to one onto dp.
                        val builder = ImageVector.Builder("Rounded.Delete", 24.dp, 24.dp, 24f, 24f)
                        val fill = SolidColor(Color.Black)
                        val deletePath = PathBuilder()
                        // The first subpath traces a rectangle from x 6 to 18 and y 7 to 21 with
                        // corners of radius 2, ending back at its start before close().
                        deletePath.moveTo(6.0f, 19.0f)
                        deletePath.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        deletePath.horizontalLineToRelative(8.0f)
                        deletePath.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        deletePath.verticalLineTo(9.0f)
                        deletePath.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        deletePath.horizontalLineTo(8.0f)
                        deletePath.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        deletePath.verticalLineToRelative(10.0f)
                        deletePath.close()
                        // The second subpath traces a bar from x 5 to 19 and y 4 to 6 with round
                        // ends, with a raised part between x 8.5 and 15.5 that reaches up to y 3.
                        deletePath.moveTo(18.0f, 4.0f)
                        deletePath.horizontalLineToRelative(-2.5f)
                        deletePath.lineToRelative(-0.71f, -0.71f)
                        deletePath.curveToRelative(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f)
                        deletePath.horizontalLineTo(9.91f)
                        deletePath.curveToRelative(-0.26f, 0.0f, -0.52f, 0.11f, -0.7f, 0.29f)
                        deletePath.lineTo(8.5f, 4.0f)
                        deletePath.horizontalLineTo(6.0f)
                        deletePath.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        deletePath.reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                        deletePath.horizontalLineToRelative(12.0f)
                        deletePath.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        deletePath.reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                        deletePath.close()
                        // Both subpaths go into one path, so a single black fill covers the whole
                        // shape.
                        builder.addPath(deletePath.nodes, fill = fill)
                        deleteIcon = builder.build()
                        IconCache.delete = deleteIcon
                    }
                    // The delete button is tinted with PackedColors.Danger and takes the cached or
                    // newly built icon.
                    GlassComponents.GlassButton("\u5220\u9664", null, deleteIcon, PackedColors.Danger, false, false, NodeStateAction(viewModel, node, scope, 1), composer,
                        24582, 34)
                    // This endGroups call pairs with the management row.
                    endGroups(composer, false, true, false, false)
                    Spacer(height(companion, gap), composer, 0)
                    // The four closing calls run in reverse order of opening: the 2058660585
                    // group, the root node, the key-hash group and finally the outer column group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                // Variant 0 returns Unit whether or not the body was skipped.
                return unit
            }
            else -> {
                val composer = o1 as Composer
                val changed = (o2 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The surface has a corner value of 30 and 20 dp padding on every side, and is
                    // tinted with the color that colorOf derives from PackedColors.Accent.
                    val cornerRadius = 30f
                    val accent = PackedColors.Accent
                    val tint = colorOf(accent)
                    val padding = 20f
                    val contentPadding = PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp)
                    // The content is a new variant-0 instance built from this instance's five
                    // values, so both variants always show the same node under a fixed
                    // composableLambda key.
                    GlassComponents.GlassSurface(null, cornerRadius, tint, contentPadding,
                        composableLambda(composer, -926642443, true, ProxyDetailContent(node, speeds, clipboard, viewModel, scope, 0)), composer, 27696,
                        1)
                }
                // The else branch also returns Unit, whether the body was skipped or the surface
                // was emitted.
                return unit
            }
        }
    }
}
