/*
 * Overrides addSuppressed to attach exception to cause via Throwable.addSuppressed.
 */
package suppression2

open class ThrowableSuppressor : suppression.ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {

        cause.addSuppressed(exception)
    }
}
