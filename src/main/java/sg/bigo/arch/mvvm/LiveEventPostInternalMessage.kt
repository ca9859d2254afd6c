/*
 * Lazily builds the log line for a post; for example, a value of 5 gives "post: 5 with key: null".
 */
package sg.bigo.arch.mvvm

import scopes.LiveDataWrapper

internal class LiveEventPostInternalMessage(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val value: Any?
) : () -> String {
    override fun invoke(): String {
        val text = "post: $value"
        return "$text with key: null"
    }
}
