/*
 * A shared no-op callback for places that require a Function0.
 */
package app.ui

object EmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
