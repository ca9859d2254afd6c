/*
 * Builds a lazy log message that names the observer that was removed.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

class LifecycleLiveDataRemoveObserverMessage(private val observer: Observer<Any>) : () -> String {
    override fun invoke() = "observer removed: $observer"
}
