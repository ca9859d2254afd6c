/*
 * Argument-free callback; implementers decide what the signal triggers.
 */
package flutter.callback

interface SignalListener {
    fun onSignal()
}
