// Minified androidx.compose.ui.node names: ComposeUiNode.Companion, @PublishedApi internal in the
// library (the inline Layout of compiled code reads it), so it is read here with the visibility
// check suppressed and handed on under public types.
@file:Suppress("ClassName", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package j0

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.ComposeUiNode

/** ComposeUiNode.Companion */
@OptIn(ExperimentalComposeUiApi::class)
object i_2 {
    @JvmField val b: Function0<Any?> = ComposeUiNode.Constructor
    @JvmField val d: Function2<*, *, Unit> = ComposeUiNode.SetResolvedCompositionLocals
    @JvmField val e: Function2<*, *, Unit> = ComposeUiNode.SetMeasurePolicy
    @JvmField val f: Function2<*, *, Unit> = ComposeUiNode.SetCompositeKeyHash
}
