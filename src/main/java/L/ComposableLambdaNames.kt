// Minified androidx.compose.runtime.internal names (composable lambdas).
@file:Suppress("ClassName")

package L

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** ComposableLambdaKt */
object h_2 {
    /** composableLambda(composer, key, tracked = true, block): remembered in the caller's group */
    @JvmStatic fun b(composer: Composer, key: Int, block: Any): ComposableLambda =
        composableLambda(composer, key, true, block)
}

/**
 * ComposableLambdaImpl(key, tracked, block), built once outside composition (Java holders call
 * `new L.c_2(...)`): composableLambdaInstance behind the public ComposableLambda interface.
 */
class c_2(key: Int, tracked: Boolean, block: Any) :
    ComposableLambda by composableLambdaInstance(key, tracked, block)
