@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column of compiled code reads the library's internal layout API
package app.ui.glass

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.collections.throwIndexOverflow

/**
 * Tabs are numbered by their position in items, starting at 0. A selectedIndex outside 0 until
 * items.size, such as -1, highlights no tab, and an empty list draws an empty row.
 */
class GlassTabList(
    val items: List<Pair<String, ImageVector>>,
    val selectedIndex: Int,
    val onSelect: Function1<Int, Unit>
) : Function3<BoxScope, Composer, Int, Unit> {
    /**
     * The BoxScope receiver is not read; what is drawn depends only on items, selectedIndex and
     * onSelect.
     */
    override fun invoke(surface: BoxScope, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val fill = Modifier.fillMaxWidth(1f)
            val modifier = fill
            composer.startReplaceableGroup(693286680)
            val variant = Arrangement.SpaceEvenly
            val alignTop = Alignment.CenterVertically
            val rowPolicy = rowMeasurePolicy(variant, alignTop, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val compositeKey = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = ComposeUiNode.Constructor
            val contentLambda = modifierMaterializerOf(modifier)
            // The applier check is made once, and its result is reused for every tab column built
            // in the loop.
            val validApplier = composer.applier is Applier<*>
            if (!validApplier) {
                invalidApplier()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            // Store the composite key hash on the node only when it changed
            if (composer.inserting || composer.rememberedValue() != compositeKey) {
                composer.updateRememberedValue(compositeKey)
                composer.apply(compositeKey, ComposeUiNode.SetCompositeKeyHash)
            }
            contentLambda(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(-466642527)
            var index = 0
            for (item in items) {
                val nextIndex = index + 1
                // index turns negative only after Int overflow, which needs more than
                // Int.MAX_VALUE items; throwIndexOverflow then throws.
                if (index < 0) {
                    throwIndexOverflow()
                    throw NullPointerException()
                }
                val label = item.first
                val icon = item.second
                val selected = index == selectedIndex
                // Every tab gets weight 1, so the tabs split the row width equally: 360.dp over 4
                // tabs gives 90.dp each. That leaves SpaceEvenly no free space to spread.
                val spaced = with(RowScopeInstance) { Modifier.weight(1f) }
                val dp = 22.dp
                // The clip comes before the background and the clickable, so both the gradient and
                // the press indication stay inside the 22.dp rounded corners.
                var tabModifier = spaced.clip(RoundedCornerShape(dp))
                val accent = GlassColors.Accent
                // A selected tab gets the accent at 26% alpha fading down to the soft accent at
                // 12%. An unselected tab gets a transparent-to-transparent gradient, so both
                // states build the same modifier chain.
                val gradientColors: List<Color> = if (selected) {
                    val softAccent = GlassColors.AccentSoft
                    val list = ArrayList<Color>()
                    list.add(accent.copy(alpha = 0.26f))
                    list.add(softAccent.copy(alpha = 0.12f))
                    list
                } else {
                    listOf(Color.Transparent, Color.Transparent)
                }
                tabModifier = tabModifier.background(Brush.verticalGradient(gradientColors))
                composer.startReplaceableGroup(1946288512)
                val clickHandler = onSelect
                // The callback is rebuilt only when onSelect or this tab's index differs from the
                // previous pass, or on the first pass when the slot is still empty. Otherwise the
                // same instance is reused, which keeps the clickable's handler stable across
                // recompositions.
                val clickChanged = composer.changed(clickHandler) or composer.changed(index)
                var clickCallback = composer.rememberedValue()
                if (clickChanged || clickCallback == Composer.Empty) {
                    // Case 0 of IndexedCallback calls onSelect with the stored index, so clicking
                    // the third tab calls onSelect(2).
                    clickCallback = IndexedCallback(index, 0, clickHandler)
                    composer.updateRememberedValue(clickCallback)
                }
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                tabModifier = tabModifier.clickable(onClick = clickCallback as Function0<Unit>)
                // The padding is added after clickable, so the 8.dp above and below the icon and
                // label also belong to the rounded, clickable area.
                tabModifier = tabModifier.padding(vertical = 8.dp)
                val alignment = Alignment.CenterHorizontally
                // Each tab is its own column node. It is built with the same open, create-or-reuse
                // and update steps as the row, but its children are centred horizontally.
                composer.startReplaceableGroup(-483455358)
                val columnArrangement = Arrangement.Top
                val columnPolicy = columnMeasurePolicy(columnArrangement, alignment, composer, 0)
                composer.startReplaceableGroup(-1323940314)
                val columnKey = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap
                val columnFactory = ComposeUiNode.Constructor
                val columnLambda = modifierMaterializerOf(tabModifier)
                if (!validApplier) {
                    invalidApplier()
                    throw NullPointerException()
                }
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(columnFactory) else composer.useNode()
                Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != columnKey) {
                    composer.updateRememberedValue(columnKey)
                    composer.apply(columnKey, ComposeUiNode.SetCompositeKeyHash)
                }
                columnLambda(SkippableUpdater(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)
                // A selected tab uses the accent for its icon and the primary text colour for its
                // label; other tabs use the muted colour for both.
                val iconColor = if (selected) GlassColors.Accent else GlassColors.TextMuted
                Icon(icon, null, Modifier.size(20.dp), iconColor, composer, 0b1_10110000, 0)
                Spacer(Modifier.height(3.dp), composer, 0)
                val textColor = if (selected) GlassColors.TextPrimary else GlassColors.TextMuted
                // The label is held to a single line without soft wrap, at 10.sp, and ends in an
                // ellipsis when it is wider than its tab.
                Text(
                    label,
                    null,
                    textColor,
                    10.sp,
                    null,
                    null,
                    null,
                    TextUnit.Unspecified,
                    null,
                    null,
                    TextUnit.Unspecified,
                    TextOverflow.Ellipsis,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    3072,
                    3120,
                    120818
                )
                // Closes the tab column in reverse order: its content group, then its node, then
                // its two outer groups.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // Moves on to the position used for selection and for the click callback of the
                // next item.
                index = nextIndex
            }
            // After the loop, these calls close the loop group, the row content group, the row
            // node and the two outer row groups, mirroring the order in which they were opened.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    }
}
