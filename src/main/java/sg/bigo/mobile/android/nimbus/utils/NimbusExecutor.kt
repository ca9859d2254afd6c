/*
 * Runs Nimbus background tasks on one shared executor and returns a Cancellation for each
 * submitted task. The executor is chosen lazily on first submit: an executor passed to setExecutor
 * before then, or otherwise a pool of two threads with an unbounded queue. A later setExecutor
 * call has no effect.
 */
package sg.bigo.mobile.android.nimbus.utils

import app.thread.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object NimbusExecutor {

    fun submit(task: () -> Unit): Cancellation {
        return impl.submit(task).asCancellation()
    }

    private val impl by lazy {
        executorService ?: ThreadPoolExecutor(
            2,
            2,
            30, TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory("apm-scheduler-executors", 3)
        ).also {
            // Lets the two core threads exit after 30 s idle, so the pool holds no threads while
            // unused.
            it.allowCoreThreadTimeOut(true)
        }
    }

    fun Future<*>.asCancellation(): Cancellation {
        return FutureCancellation(this)
    }

    private class FutureCancellation(private val future: Future<*>) : Cancellation

    /**
     * Read only once, when impl is first initialised.
     */
    private var executorService: ExecutorService? = null

    fun setExecutor(executor: ExecutorService) {
        executorService = executor
    }

    interface Cancellation
}
