package sg.bigo.arch.mvvm

import scopes.LiveDataWrapper

class LiveEventPostInternalMessage(
        private val liveDataWrapper: LiveDataWrapper,
        private val value: Any?
) : () -> String {
    /**
     * Example: a null value gives "post: null with key: null".
     */
    override fun invoke(): String {
        val text = "post: $value"
        LiveDataWrapper.key()
        return "$text with key: null"
    }
}
