/*
 * Schedules runnables on the shared ApmScheduler executor, with the delay in milliseconds, and
 * hands back a handle that exposes only cancel.
 */
package app.oom

import app.utils.ApmScheduler
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

internal object TaskScheduler {
    fun schedule(task: Runnable): ScheduledTaskHandle {
        return scheduleDelayed(0L, task)
    }

    fun scheduleDelayed(delay: Long, task: Runnable): ScheduledTaskHandle {
        val future = ApmScheduler.scheduledExecutor.schedule(task, delay, TimeUnit.MILLISECONDS)
        return FutureCancellable(future)
    }

    interface ScheduledTaskHandle {
        fun cancel()
    }

    class FutureCancellable(private val future: Future<*>) : ScheduledTaskHandle {
        override fun cancel() {
            if (future.isCancelled || future.isDone) {
                return
            }
            // Passing false lets a task that has already started run to the end; done or cancelled
            // futures are left untouched.
            future.cancel(false)
        }
    }
}
