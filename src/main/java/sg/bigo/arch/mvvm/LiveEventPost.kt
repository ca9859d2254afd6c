/*
 * A deferred action that, when invoked, sets the captured value, which may be null, through
 * setValueStatic.
 */
package sg.bigo.arch.mvvm

import scopes.LiveDataWrapper

internal class LiveEventPost(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val value: Any?
) : () -> Unit {
    override fun invoke() {
        liveDataWrapper.setValueStatic(value)
    }
}
