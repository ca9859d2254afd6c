/*
 * Builds a lazy log message for an error, including the received value.
 */
package sg.bigo.arch.mvvm

class ObserverWrapperErrorMessage(private val t: Any?) : () -> String {
    override fun invoke() = "error on message received: $t"
}
