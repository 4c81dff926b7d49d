// Layout calls of the compiled-Compose UI files that pass the composer explicitly (the form the
// Compose compiler gives them): Row/Column measure policies and Spacer. The measure policies are
// @PublishedApi internal in the library (the inline Row/Column of compiled code reach them), so this
// file reads them with the visibility check suppressed and hands them on as public overloads; the
// using files' import lines name them in this package.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNUSED_PARAMETER")
@file:JvmName("ExplicitComposerLayout")

package androidx.compose.foundation.layout

import D.runComposable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy

/** rowMeasurePolicy(horizontalArrangement, verticalAlignment) */
fun rowMeasurePolicy(
    horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer, changed: Int,
): MeasurePolicy = composer.runComposable { rowMeasurePolicy(horizontalArrangement, verticalAlignment) }

/** columnMeasurePolicy(verticalArrangement, horizontalAlignment) */
fun columnMeasurePolicy(
    verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal, composer: Composer, changed: Int,
): MeasurePolicy = composer.runComposable { columnMeasurePolicy(verticalArrangement, horizontalAlignment) }

/** Spacer(modifier) */
fun Spacer(modifier: Modifier, composer: Composer, changed: Int) = composer.runComposable { Spacer(modifier) }
