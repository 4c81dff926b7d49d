// Minified androidx.compose.ui.layout.LayoutKt used by the compiled-Compose UI files.
// T_2.i is the node's skippable update (materializerOf): as in the Layout of the Compose version
// the build uses, it materializes the modifier and sets it, with the composite key hash, on the
// node. ComposeUiNode is @PublishedApi internal, so it is read with the visibility check suppressed.
@file:Suppress("ClassName", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode

/** LayoutKt */
object T_2 {
    /**
     * materializerOf(modifier); the call sites run it as `d(SkippableUpdater(composer), composer, 0)`
     * (directly or through D.m_2.s) right after the node's other properties are set.
     */
    @JvmStatic fun i(modifier: Modifier): y1.f_2 = object : y1.f_2 {
        @OptIn(ExperimentalComposeUiApi::class, InternalComposeApi::class)
        override fun d(p1: Any?, p2: Any?, p3: Any?): Any? {
            val composer = p2 as Composer
            val hash = composer.compoundKeyHash
            val materialized = composer.materialize(modifier)
            SkippableUpdater<ComposeUiNode>(composer).update {
                set(materialized, ComposeUiNode.SetModifier)
                set(hash, ComposeUiNode.SetCompositeKeyHash)
            }
            return Unit
        }
    }
}
