/*
 * Lazily builds the log line for an owner-bound observation. It shows the adapter, the raw
 * observer in parentheses and the owner, and the text always ends with " with key: null".
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import scopes.LiveDataWrapper
import scopes.ObserverAdapter

internal class ObserveInternalMessage(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val observerWrapper: ObserverAdapter<Any>,
        private val observer: Observer<Any>,
        private val owner: LifecycleOwner
) : () -> String {
    override fun invoke(): String {
        val text = "observe observer: $observerWrapper($observer) on owner: $owner"
        return "$text with key: null"
    }
}
