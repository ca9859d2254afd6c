/*
 * Lazily builds the log line for a sticky forever observation. It shows the adapter and then the
 * raw observer in parentheses, and the text always ends with " with key: null".
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import scopes.LiveDataWrapper
import scopes.ObserverAdapter

internal class ObserveStickyForeverInternalMessage(
        private val liveDataWrapper: LiveDataWrapper<Any>,
        private val observerWrapper: ObserverAdapter<Any>,
        private val observer: Observer<Any>
) : () -> String {
    override fun invoke(): String {
        val text = "observe sticky forever observer: $observerWrapper($observer)"
        return "$text with key: null"
    }
}
