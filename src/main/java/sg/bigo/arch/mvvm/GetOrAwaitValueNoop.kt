/*
 * A shared do-nothing action for places that need a () -> Unit callback.
 */
package sg.bigo.arch.mvvm

object GetOrAwaitValueNoop : () -> Unit {
    override fun invoke() {
    }
}
