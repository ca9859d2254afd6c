/*
 * Supplies an Observer that can be registered wherever one is required while taking no action.
 */
package scopes

import androidx.lifecycle.Observer

internal class ObserverAdapter<T : Any> : Observer<T> {

    // Ignores updates.
    override fun onChanged(t: T) {
    }
}
