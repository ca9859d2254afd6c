package sg.bigo.arch.mvvm

import scopes.LiveDataWrapper

class LiveEventPost(
        private val liveDataWrapper: LiveDataWrapper,
        private val value: Any?
) : () -> Unit {
    /**
     * value may be null; it is passed on unchanged when invoked.
     */
    override fun invoke() {
        LiveDataWrapper.setValueStatic(value)
    }
}
