// Layout calls of the compiled-Compose UI files in the form the Compose compiler gives them: the
// composer passed explicitly, dimensions in dp passed as Float, the modifier as the first argument.
// The Row/Column/Box measure policies and RowScopeInstance are @PublishedApi internal in the
// library (the inline Row/Column/Box of compiled code reach them), so this file reads them with the
// visibility check suppressed and hands them on as public overloads; the using files' import lines
// name them in this package.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNUSED_PARAMETER")
@file:JvmName("ExplicitComposerLayout")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import app.compose.runComposable

/** rowMeasurePolicy(horizontalArrangement, verticalAlignment) */
fun rowMeasurePolicy(
    horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer, changed: Int = 0,
): MeasurePolicy = composer.runComposable { rowMeasurePolicy(horizontalArrangement, verticalAlignment) }

/** columnMeasurePolicy(verticalArrangement, horizontalAlignment) */
fun columnMeasurePolicy(
    verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal, composer: Composer, changed: Int,
): MeasurePolicy = composer.runComposable { columnMeasurePolicy(verticalArrangement, horizontalAlignment) }

/** columnMeasurePolicy(Arrangement.Top, horizontalAlignment) */
fun columnMeasurePolicy(horizontalAlignment: Alignment.Horizontal, composer: Composer): MeasurePolicy =
    columnMeasurePolicy(Arrangement.Top, horizontalAlignment, composer, 0)

/** rememberBoxMeasurePolicy(alignment, propagateMinConstraints) */
fun rememberBoxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean, composer: Composer): MeasurePolicy =
    composer.runComposable { rememberBoxMeasurePolicy(alignment, propagateMinConstraints) }

/** Spacer(modifier) */
fun Spacer(modifier: Modifier, composer: Composer, changed: Int) = composer.runComposable { Spacer(modifier) }

/** modifier.fillMaxWidth(fraction) */
fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)

/** modifier.height(height.dp) */
fun height(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

/** modifier.width(width.dp) */
fun width(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

/** modifier.padding(horizontal.dp, vertical.dp) */
fun padding(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = modifier.padding(horizontal.dp, vertical.dp)

/** modifier.padding(start, top, end, bottom) with its `$default` mask: bit i set -> side i takes its default 0.dp */
fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier {
    fun side(value: Float, bit: Int) = if (mask and (1 shl bit) != 0) 0.dp else value.dp
    return modifier.padding(side(start, 0), side(top, 1), side(end, 2), side(bottom, 3))
}

/** Modifier.weight(weight, fill = true) inside a Row (RowScopeInstance) */
fun rowWeight(weight: Float): Modifier = with(RowScopeInstance) { Modifier.weight(weight, true) }
