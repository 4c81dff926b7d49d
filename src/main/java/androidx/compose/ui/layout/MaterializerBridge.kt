// modifierMaterializerOf, which compiled layout code of older Compose calls and which this Compose
// version hides from Kotlin: the node's skippable update that materializes the modifier. As in the
// Layout of the Compose version the build uses, it materializes the modifier and sets it, with the
// composite key hash, on the node. ComposeUiNode is @PublishedApi internal, so it is named with the
// visibility check suppressed.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")
@file:JvmName("MaterializerBridge")

package androidx.compose.ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode

/** materializerOf(modifier), run as `(SkippableUpdater(composer), composer, 0)` right after the node's other properties are set */
@OptIn(ExperimentalComposeUiApi::class, InternalComposeApi::class)
fun modifierMaterializerOf(modifier: Modifier): (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit =
    { _, composer, _ ->
        val hash = composer.compoundKeyHash
        val materialized = composer.materialize(modifier)
        SkippableUpdater<ComposeUiNode>(composer).update {
            set(materialized, ComposeUiNode.SetModifier)
            set(hash, ComposeUiNode.SetCompositeKeyHash)
        }
    }

/** Runs the node's modifier [materializer], then opens the content group [key]. */
fun materializeAndStartGroup(
    changed: Int, materializer: (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit,
    updater: SkippableUpdater<ComposeUiNode>, composer: Composer, key: Int,
) {
    materializer(updater, composer, changed)
    composer.startReplaceableGroup(key)
}
