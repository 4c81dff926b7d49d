// modifierMaterializerOf, which compiled layout code of older Compose calls and which this Compose
// version hides from Kotlin: the node's skippable update that materializes the modifier (the same
// update as ui.layout.T_2.i). ComposeUiNode is @PublishedApi internal, so it is named with the
// visibility check suppressed.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:JvmName("MaterializerBridge")

package androidx.compose.ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

/** materializerOf(modifier), run as `(SkippableUpdater(composer), composer, 0)` */
fun modifierMaterializerOf(modifier: Modifier): (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit {
    val update = ui.layout.T_2.i(modifier)
    return { updater, composer, changed -> update.d(updater, composer, changed) }
}
