/*
 * Builds a lazy log message for a class cast error, including the received value.
 */
package sg.bigo.arch.mvvm

class ObserverWrapperClassCastMessage(private val t: Any?) : () -> String {
    override fun invoke() = "class cast error on message received: $t"
}
