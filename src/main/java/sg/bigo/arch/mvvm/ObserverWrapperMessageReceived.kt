/*
 * Builds a lazy log message that reports the received value.
 */
package sg.bigo.arch.mvvm

class ObserverWrapperMessageReceived(private val t: Any?) : () -> String {
    override fun invoke() = "message received: $t"
}
