// Helpers for the compiled-Compose UI files, which hold the composer explicitly and emit their
// layout nodes by hand (the form the Compose compiler gives inline Row, Column and Box).
@file:Suppress("UNCHECKED_CAST")

package app.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/**
 * Runs a composable from code that holds the composer explicitly. The lambda is a composable
 * lambda object, i.e. a Function2<Composer, Int, T>; it opens and closes its own restart group,
 * so the caller's group structure stays balanced.
 */
internal fun <T> Composer.runComposable(content: @Composable () -> T): T =
    (content as Function2<Composer, Int, T>).invoke(this, 0)

/** Bit [bit] of a call's `$default` mask: argument [bit] is a placeholder and the callee's default applies. */
internal fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

/**
 * The runtime's updateChangedFlags: the changed flags a composable hands on when it calls another
 * from its recompose scope ("different" arguments read as "same" again).
 */
fun updateChangedFlags(flags: Int): Int = ChangedFlags.update(flags)

/** Updater.set(value, block) on the node being emitted: applies [block] when [value] is new. */
fun updaterSet(composer: Composer, value: Any?, block: Function2<*, *, Unit>) =
    Updater<Any?>(composer).set(value, block as Any?.(Any?) -> Unit)

/** The key-hash write of Updater.set(Int, block): remember the hash, then apply it to the node. */
fun rememberAndApply(hash: Int, composer: Composer, value: Int, block: Function2<*, *, Unit>) {
    composer.updateRememberedValue(hash)
    composer.apply(value, block as Any?.(Int) -> Unit)
}

/** Four group ends in a row; true ends a node, false a replaceable group. */
fun endGroups(composer: Composer, b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean) {
    composer.end(b1); composer.end(b2); composer.end(b3); composer.end(b4)
}

private fun Composer.end(isNode: Boolean) = if (isNode) endNode() else endReplaceableGroup()

/** Spacer(modifier.height(height.dp)), then state.value */
fun spacerThenValue(modifier: Modifier, height: Number, composer: Composer, state: State<*>): Any? {
    Spacer(height(modifier, height.toFloat()), composer, 0)
    return state.value
}
