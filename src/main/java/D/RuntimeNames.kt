// Minified androidx.compose.runtime names used by the compiled-Compose UI files (gaps/minified.md §2).
// The Composer extensions are reached through `import D.*` in the using file.
@file:Suppress("FunctionName", "ClassName", "ObjectPropertyName", "UNCHECKED_CAST")

package D

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

typealias r_2 = Composer
typealias d_2 = Applier<*>
typealias f0_2<T> = MutableState<T>
typealias f1_2<T> = State<T>
typealias J0_2 = SkippableUpdater<Any?>
typealias l0 = MutableLongState
typealias k0_2 = MutableIntState

/**
 * Runs a composable from code that holds the composer explicitly (the bridges of the minified
 * packages). The lambda is a composable lambda object, i.e. a Function2<Composer, Int, T>; it
 * opens and closes its own restart group, so the caller's group structure stays balanced.
 */
internal fun <T> Composer.runComposable(content: @Composable () -> T): T =
    (content as Function2<Composer, Int, T>).invoke(this, 0)

/** Bit [bit] of a call's `$default` mask: argument [bit] is a placeholder and the callee's default applies. */
internal fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

// Composer members by their minified names (ComposerImpl in the R8 build)
fun Composer.U(key: Int) = startReplaceableGroup(key)
@OptIn(InternalComposeApi::class)
val Composer.P: Int get() = compoundKeyHash
fun Composer.P() = skipToGroupEnd()
fun Composer.B(): Boolean = skipping
val Composer.O_3: Boolean get() = inserting
fun Composer.K(): Any? = rememberedValue()
fun Composer.g0(value: Any?) = updateRememberedValue(value)
fun Composer.g(value: Any?): Boolean = changed(value)
/** ComposerImpl.end(isNode): true ends a node, false a replaceable group. */
fun Composer.t(isNode: Boolean) = if (isNode) endNode() else endReplaceableGroup()
fun Composer.p(): CompositionLocalMap = currentCompositionLocalMap
val Composer.a: Applier<*> get() = applier
fun Composer.X() = startReusableNode()
fun Composer.o(factory: Function0<*>) = createNode(factory)
fun Composer.j0() = useNode()

fun MutableLongState.g(): Long = longValue
fun MutableLongState.h(value: Long) { longValue = value }
fun MutableIntState.h(value: Int) { intValue = value }

/** Composer.Companion */
object l_2 {
    @JvmField val a: Any = Composer.Empty
}

/** structuralEqualityPolicy() */
object a0_2 {
    @JvmField val m: SnapshotMutationPolicy<*> = structuralEqualityPolicy<Any?>()
}

/** R8-merged statics: Updater.set, ComposablesKt.invalidApplier, SnapshotStateKt.mutableStateOf */
object t_2 {
    /** Updater<ComposeUiNode>(composer).set(value, block) */
    @JvmStatic fun R(composer: Composer, value: Any?, block: Function2<*, *, Unit>) =
        Updater<Any?>(composer).set(value, block as Any?.(Any?) -> Unit)

    /** invalidApplier() */
    @JvmStatic fun E(): Unit = error("Invalid applier")

    @JvmStatic fun <T> J(value: T, policy: SnapshotMutationPolicy<*>): MutableState<T> =
        mutableStateOf(value, policy as SnapshotMutationPolicy<T>)
}

/** R8 outlined statement sequences */
object m_2 {
    /** The key-hash write of Updater.set(Int, block): remember the hash, then apply it to the node. */
    @JvmStatic fun r(hash: Int, composer: Composer, value: Int, block: Function2<*, *, Unit>) {
        composer.updateRememberedValue(hash)
        composer.apply(value, block as Any?.(Int) -> Unit)
    }

    /** Runs the node's modifier materializer, then opens the content group. */
    @JvmStatic fun s(changed: Int, materializer: y1.f_2, updater: SkippableUpdater<*>, composer: Composer, key: Int) {
        materializer.d(updater, composer, changed)
        composer.startReplaceableGroup(key)
    }

    /** Four ends in a row, each ComposerImpl.end(isNode). */
    @JvmStatic fun v(composer: Composer, b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean) {
        composer.t(b1); composer.t(b2); composer.t(b3); composer.t(b4)
    }

    /** Spacer(modifier.height(height.dp)), then state.value */
    @JvmStatic fun f(modifier: Modifier, height: Number, composer: Composer, state: State<*>): Any? {
        composer.runComposable { Spacer(modifier.height(height.toFloat().dp)) }
        return state.value
    }

    @JvmStatic fun j(a: String, b: String): String = a + b

    @JvmStatic fun k(a: String, b: String, n: Int): String = a + n + b
}

/** R8 horizontally merged class; classId 1 is a PathBuilder. */
class e1_2(@Suppress("UNUSED_PARAMETER") classId: Int) {
    private val path = PathBuilder()
    val i: List<PathNode> get() = path.nodes
    fun b() { path.close() }
    fun c(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { path.curveTo(x1, y1, x2, y2, x3, y3) }
    fun d(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) { path.curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3) }
    fun e(x: Float) { path.horizontalLineTo(x) }
    fun f(dx: Float) { path.horizontalLineToRelative(dx) }
    fun g(x: Float, y: Float) { path.lineTo(x, y) }
    fun h(dx: Float, dy: Float) { path.lineToRelative(dx, dy) }
    fun i(x: Float, y: Float) { path.moveTo(x, y) }
    fun k(dx1: Float, dy1: Float, dx2: Float, dy2: Float) { path.reflectiveCurveToRelative(dx1, dy1, dx2, dy2) }
    fun l(y: Float) { path.verticalLineTo(y) }
    fun m(dy: Float) { path.verticalLineToRelative(dy) }
}
