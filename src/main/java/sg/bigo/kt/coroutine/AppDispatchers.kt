package sg.bigo.kt.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import sg.bigo.core.task.AppExecutors

/** Coroutine dispatchers over the app's own pools ([AppExecutors]) and the main thread. */
object AppDispatchers {

    private val io by lazy { AppExecutors.get().ioExecutor().asCoroutineDispatcher() }
    private val compute by lazy { AppExecutors.get().computeExecutor().asCoroutineDispatcher() }

    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main

    /** Disk and database work. */
    @JvmStatic
    fun io(): CoroutineDispatcher = io

    /** CPU work (decoding, drawing). */
    @JvmStatic
    fun compute(): CoroutineDispatcher = compute
}
