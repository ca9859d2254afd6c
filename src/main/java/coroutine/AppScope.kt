package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope of work that outlives any screen (it lives as long as the process), on the main
 * thread; one failing job does not cancel the others.
 */
object AppScope {

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @get:JvmName("scopeValue")
    @JvmStatic
    val scope: CoroutineScope
        get() = appScope

    @JvmStatic
    fun scope(): CoroutineScope = appScope

    @JvmStatic
    fun get(): CoroutineScope = appScope

    @JvmStatic
    fun getScope(): CoroutineScope = appScope
}

/** [AppScope]'s scope. */
fun appScope(): CoroutineScope = AppScope.scope()
