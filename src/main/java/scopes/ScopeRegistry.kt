/*
 * Keeps one process-wide ConcurrentHashMap that pairs each Lifecycle with at most one
 * CoroutineScope.
 */
package scopes

import androidx.lifecycle.Lifecycle
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

internal object ScopeRegistry {

    val scopes: ConcurrentHashMap<Lifecycle, CoroutineScope> = ConcurrentHashMap()
}
