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
 *  - case 1 → modifier materializer of a layout node
 *  - case 2 → composed factory remembering an [InsetsPaddingModifier] for the captured insets
 *  - case 3 → measure block enforcing the minimum size held by a [TextFieldSize]
 *  - case 4 → composed factory keeping a [TextFieldSize] up to date and laying out with it
 *  - other  → composed factory for the text field selection magnifier
 */
@OptIn(ExperimentalFoundationApi::class)
class GlassSurfaceLambda(
    val caseIndex: Int,
    val captured: Any?
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each case casts its arguments to the types it expects. Arguments of another type throw
     * ClassCastException.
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
                // Skips only when the composer is skipping and the flag test passes. Otherwise the
                // whole column node is emitted.
                if ((changedFlags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxWidth(1f)
                    // Every group started here must close in reverse order, matching the
                    // endReplaceableGroup and endNode calls after the content.
                    composer.startReplaceableGroup(-483455358)
                    val arrangement = Arrangement.Top
                    val columnPolicy = columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKey = composer.compositeKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val contentLambda = modifierMaterializerOf(modifier)
                    // invalidApplier throws. The throw after it keeps the branch from falling
                    // through.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // Creates the node on first composition and reuses the existing one on
                    // recomposition.
                    if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // Store the composite key hash on the node only when it changed
                    if (composer.inserting || composer.rememberedValue() != compositeKey) {
                        composer.updateRememberedValue(compositeKey)
                        composer.apply(compositeKey, ComposeUiNode.SetCompositeKeyHash)
                    }
                    // Applies the materialized modifier to this node (case 1).
                    contentLambda(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val columnScope = ColumnScopeInstance
                    @Suppress("UNCHECKED_CAST")
                    val innerContent = captured as Function3<ColumnScope, Composer, Int, Unit>
                    // Content runs before endNode, so its children attach to this column.
                    innerContent(columnScope, composer, 6)
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return kotlinUnit
            }
            1 -> {
                val invoker = p1 as SkippableUpdater<*>
                val updaterComposer = invoker.composer
                val composer = p2 as Composer
                val compositeKey = composer.compositeKeyHash
                // Materializing resolves composed modifiers, such as those built by the other
                // cases, in this composer.
                val modifier = composer.materialize(captured as Modifier)
                updaterComposer.startReplaceableGroup(509942095)
                Updater<ComposeUiNode>(updaterComposer).set(modifier, ComposeUiNode.SetModifier)
                val setVersion = ComposeUiNode.SetCompositeKeyHash
                // Writes the key hash to the node only when inserting or when it differs from the
                // remembered one.
                if (updaterComposer.inserting || updaterComposer.rememberedValue() != compositeKey) {
                    updaterComposer.updateRememberedValue(compositeKey)
                    updaterComposer.apply(compositeKey, setVersion)
                }
                updaterComposer.endReplaceableGroup()
                return kotlinUnit
            }
            2 -> {
                @Suppress("UNUSED_VARIABLE")
                val inputModifier = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceableGroup(-1415685722)
                composer.startReplaceableGroup(1157296644)
                val insets = captured as WindowInsets
                val changed = composer.changed(insets)
                var lambda = composer.rememberedValue()
                // Rebuilt only on first use or when the insets change. Otherwise the same instance
                // is returned, so the modifier stays equal across recompositions.
                if (changed || lambda == Composer.Empty) {
                    lambda = InsetsPaddingModifier(insets)
                    composer.updateRememberedValue(lambda)
                }
                composer.endReplaceableGroup()
                val stub = lambda as InsetsPaddingModifier
                composer.endReplaceableGroup()
                return stub
            }
            3 -> {
                val measureScope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                Modifier.defaultMinSize(Dp.Unspecified, Dp.Unspecified)
                val size = (captured as TextFieldSize).minSize
                // Raise the minimum constraints to the stored minimum size, within the incoming bounds
                val widthPx = size.width.coerceIn(constraints.minWidth, constraints.maxWidth)
                val heightPx = size.height.coerceIn(constraints.minHeight, constraints.maxHeight)
                val placeable = measurable.measure(constraints.copy(minWidth = widthPx, minHeight = heightPx))
                val totalWidth = placeable.width
                val totalHeight = placeable.height
                // The layout takes exactly the child's size and places it at the origin.
                val layout: Placeable.PlacementScope.() -> Unit = { placeable.placeRelative(0, 0) }
                return measureScope.layout(totalWidth, totalHeight, emptyMap(), layout)
            }
            4 -> {
                @Suppress("UNUSED_VARIABLE")
                val inputModifier = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceableGroup(1582736677)
                val density = composer.consume(LocalDensity)
                val platform = composer.consume(LocalFontFamilyResolver)
                val layoutDirection = composer.consume(LocalLayoutDirection)
                composer.startReplaceableGroup(511388516)
                val cache = captured as TextStyle
                val cacheChanged = composer.changed(cache) or composer.changed(layoutDirection)
                var resolvedCache = composer.rememberedValue()
                // The resolved style is recomputed only when the raw style or the layout direction
                // changes.
                if (cacheChanged || resolvedCache == Composer.Empty) {
                    resolvedCache = resolveDefaults(cache, layoutDirection)
                    composer.updateRememberedValue(resolvedCache)
                }
                composer.endReplaceableGroup()
                val keyedCache = resolvedCache as TextStyle
                composer.startReplaceableGroup(511388516)
                val changed = composer.changed(platform) or composer.changed(keyedCache)
                var typeface = composer.rememberedValue()
                // Null weight, style and synthesis default to Normal, Normal and All before
                // resolving. This reruns only when the resolver or the resolved style changes.
                if (changed || typeface == Composer.Empty) {
                    val source = keyedCache.spanStyle
                    val family = source.fontFamily
                    val weight = source.fontWeight ?: FontWeight.Normal
                    val style = source.fontStyle ?: FontStyle.Normal
                    val synthesis = source.fontSynthesis ?: FontSynthesis.All
                    typeface = platform.resolve(family, weight, style, synthesis)
                    composer.updateRememberedValue(typeface)
                }
                composer.endReplaceableGroup()
                // Reading this State during composition recomposes this factory when the typeface
                // finishes resolving, which then refreshes the minimum size below.
                val resolvedTypeface = typeface as State<*>
                composer.startReplaceableGroup(-492369756)
                var resolvedStyle = composer.rememberedValue()
                // Created once per slot. Later input changes mutate this instance rather than
                // replace it.
                if (resolvedStyle == Composer.Empty) {
                    val fontValue = resolvedTypeface.value
                    val newStyle = TextFieldSize()
                    newStyle.layoutDirection = layoutDirection
                    newStyle.density = density
                    newStyle.fontFamilyResolver = platform
                    newStyle.inputTextStyle = cache
                    newStyle.typeface = fontValue
                    newStyle.minSize = computeSizeForDefaultText(cache, density, platform)
                    composer.updateRememberedValue(newStyle)
                    resolvedStyle = newStyle
                }
                composer.endReplaceableGroup()
                val styleHolder = resolvedStyle as TextFieldSize
                val fontValue = resolvedTypeface.value
                // Recompute the minimum size when any of its inputs changed
                if (layoutDirection != styleHolder.layoutDirection || density != styleHolder.density ||
                    platform != styleHolder.fontFamilyResolver || keyedCache != styleHolder.inputTextStyle ||
                    fontValue != styleHolder.typeface
                ) {
                    styleHolder.layoutDirection = layoutDirection
                    styleHolder.density = density
                    styleHolder.fontFamilyResolver = platform
                    styleHolder.inputTextStyle = keyedCache
                    styleHolder.typeface = fontValue
                    styleHolder.minSize = computeSizeForDefaultText(keyedCache, density, platform)
                }
                @Suppress("UNCHECKED_CAST")
                val layoutModifier = Modifier.layout(
                    GlassSurfaceLambda(3, styleHolder) as MeasureScope.(Measurable, Constraints) -> MeasureResult
                )
                composer.endReplaceableGroup()
                return layoutModifier
            }
            else -> {
                val inputModifier = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceableGroup(1980580247)
                val density = composer.consume(LocalDensity)
                composer.startReplaceableGroup(-492369756)
                var sizeState = composer.rememberedValue()
                if (sizeState == Composer.Empty) {
                    // The size starts at IntSize.Zero until the magnifier first reports its size.
                    sizeState = mutableStateOf(IntSize.Zero, structuralEqualityPolicy())
                    composer.updateRememberedValue(sizeState)
                }
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                val magnifierSize = sizeState as MutableState<IntSize>
                val manager = captured as TextFieldSelectionManager
                // Evaluated on each call, so the center always uses the latest reported size.
                val magnifierCenter = { calculateSelectionMagnifierCenterAndroid(manager, magnifierSize.value) }
                composer.startReplaceableGroup(-753410549)
                val sizeChanged = composer.changed(magnifierSize) or composer.changed(density)
                var onSizeChanged = composer.rememberedValue()
                // Rebuilt when the size state or density changes. Example: 10.4 dp at density 2 is
                // 20.8 px, which rounds to 21.
                if (sizeChanged || onSizeChanged == Composer.Empty) {
                    // Keeps the magnifier size in pixels for the center calculation
                    onSizeChanged = { dpSize: DpSize ->
                        magnifierSize.value = with(density) {
                            IntSize(dpSize.width.roundToPx(), dpSize.height.roundToPx())
                        }
                    }
                    composer.updateRememberedValue(onSizeChanged)
                }
                @Suppress("UNCHECKED_CAST")
                val onMagnifierSize = onSizeChanged as (DpSize) -> Unit
                composer.endReplaceableGroup()
                // Wrapped in composed so the magnifier is set up at each place the modifier is
                // used.
                val magnifierModifier = inputModifier.composed {
                    magnifier(sourceCenter = { magnifierCenter() }, onSizeChanged = onMagnifierSize)
                }
                // Closes the outer group after the inner remembered groups.
                composer.endReplaceableGroup()
                return magnifierModifier
            }
        }
    }
}
