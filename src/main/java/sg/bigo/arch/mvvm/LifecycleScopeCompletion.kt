/*
 * Completion callback for a job that logs under the tag LifeCycleExt and removes the lifecycle's
 * entry from ScopeRegistry.scopes, whatever Throwable it receives.
 */
package sg.bigo.arch.mvvm

import android.util.Log
import androidx.lifecycle.Lifecycle
import scopes.ScopeRegistry

class LifecycleScopeCompletion(
        private val lifecycle: Lifecycle
) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        Log.i("LifeCycleExt", "job complete")
        ScopeRegistry.scopes.remove(lifecycle)
    }
}
