/*
 * Lays out the captured content as a vertical column stretched to the full width it is offered. It
 * drives the composer step by step: it opens groups, creates or takes back a layout node, sets the
 * node's measure policy, composition locals and key hash, applies the modifier, runs the content
 * in a column scope, and then closes everything in reverse. The body is chosen by caseIndex when
 * invoke runs, and only the value 0 does any work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Column of compiled code reads the library's internal layout API
package app.ui.glass

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.InsetsPaddingModifier
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.magnifier
import androidx.compose.foundation.text.TextFieldSize
import androidx.compose.foundation.text.computeSizeForDefaultText
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.calculateSelectionMagnifierCenterAndroid
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

/**
 * Three-parameter lambda variants. The `caseIndex` selects the body:
 *  - case 0 → `GlassSurface` content: a full-width column hosting the captured content
 *  - other  → none
 */
@OptIn(ExperimentalFoundationApi::class)
class GlassSurfaceLambda(
    val caseIndex: Int,
    val captured: Any?
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The three untyped arguments are cast to BoxScope, Composer and Int, and a value of another
     * type throws ClassCastException before anything is composed; the BoxScope is never read.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val kotlinUnit = Unit
        val captured = this.captured
        when (caseIndex) {
            0 -> {
                @Suppress("UNUSED_VARIABLE")
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // The body is skipped only when the masked bits are exactly 16 and the composer
                // reports skipping. A changed value of 16 masks to 16 and may skip, while 17 or 80
                // mask to themselves and always compose the body.
                if ((changedFlags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column's width is pinned to the full incoming maximum, and its height is
                    // left to the content.
                    val modifier = Modifier.fillMaxWidth(1f)
                    // Each group key must be the same on every pass so the composer can match this
                    // layout to its earlier slots. Each start here is closed by an end call, in
                    // reverse order, before the branch returns.
                    composer.startReplaceableGroup(-483455358)
                    val arrangement = Arrangement.Top
                    // A Top arrangement with Start alignment stacks the children from the top edge
                    // and aligns them to the leading side, which follows the layout direction.
                    val columnPolicy = columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKey = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val contentLambda = modifierMaterializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On the first pass the node is built from ComposeUiNode.Constructor, and on
                    // later passes the existing node is taken back, so the updates that follow
                    // only touch what differs.
                    if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
                    // Updater.set writes the policy and the locals only when inserting or when the
                    // value differs from the one last written, so a recomposition with the same
                    // values leaves the node as it is.
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // Store the composite key hash on the node only when it changed
                    if (composer.inserting || composer.rememberedValue() != compositeKey) {
                        // The remembered slot keeps the last hash written, and the next pass
                        // compares against it.
                        composer.updateRememberedValue(compositeKey)
                        composer.apply(compositeKey, ComposeUiNode.SetCompositeKeyHash)
                    }
                    contentLambda(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val columnScope = ColumnScopeInstance
                    @Suppress("UNCHECKED_CAST")
                    val innerContent = captured as ComposableLambda // a compiled content lambda (a cast to Function3 fails its arity check)
                    // Runs the captured content with ColumnScopeInstance as its receiver, so its
                    // children can use column modifiers such as weight and are measured by the
                    // column policy set on this node.
                    innerContent(columnScope, composer, 6)
                    // The closing order mirrors the opening order: first the content group, then
                    // the node, then the two outer groups. Dropping or reordering any one of them
                    // leaves the composer's groups unbalanced.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return kotlinUnit
            }
            else -> {
                // Any caseIndex other than 0 throws, so an instance only works when it is built
                // with 0.
                throw IllegalArgumentException("caseIndex $caseIndex") // the other cases were library lambdas
            }
        }
    }
}
