// Minified androidx.compose.foundation.layout names (Row/Column/Box measure policies, arrangements,
// padding values, scopes). The box policy and RowScopeInstance are @PublishedApi internal in the
// library (the inline Box/Row of compiled code reach them), so this file reads them with the
// visibility check suppressed and hands them on under public types; the Row/Column policies come
// from the explicit-composer overloads in androidx.compose.foundation.layout.
@file:Suppress("ClassName", "FunctionName", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package q

import D.runComposable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp

typealias t_2 = ColumnScope
typealias q_2 = BoxScope

/** RowKt */
object N_2 {
    /** rowMeasurePolicy(horizontalArrangement, verticalAlignment) */
    @JvmStatic fun a(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer): MeasurePolicy =
        rowMeasurePolicy(arrangement, alignment, composer, 0)
}

/** ColumnKt */
object s_2 {
    /** columnMeasurePolicy(Arrangement.Top, horizontalAlignment) */
    @JvmStatic fun a(alignment: Alignment.Horizontal, composer: Composer): MeasurePolicy =
        columnMeasurePolicy(Arrangement.Top, alignment, composer, 0)
}

/** BoxKt */
object n_2 {
    /** rememberBoxMeasurePolicy(alignment, propagateMinConstraints) */
    @JvmStatic fun c(alignment: Alignment, propagateMinConstraints: Boolean, composer: Composer): MeasurePolicy =
        composer.runComposable { rememberBoxMeasurePolicy(alignment, propagateMinConstraints) }
}

/** Arrangement */
object i_2 {
    @JvmField val a: Arrangement.Horizontal = Arrangement.Start
    @JvmField val e: Arrangement.Horizontal = Arrangement.Center
    @JvmField val f: Arrangement.Horizontal = Arrangement.SpaceEvenly
}

/** Arrangement.SpacedAligned: q.f_2(space) == Arrangement.spacedBy(space.dp) */
fun f_2(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

/** PaddingValuesImpl(start, top, end, bottom), in dp */
fun I_2(start: Float, top: Float, end: Float, bottom: Float): PaddingValues =
    PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

/** RowScopeInstance */
object O_2 {
    /** Modifier.weight(weight, fill = true) */
    @JvmStatic fun a(weight: Float): Modifier = with(RowScopeInstance) { Modifier.weight(weight, true) }
}
