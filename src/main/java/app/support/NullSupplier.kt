/*
 * A no-argument function that always returns null.
 */
package app.support

internal object NullSupplier : () -> Any? {
    override fun invoke(): Any? = null
}
