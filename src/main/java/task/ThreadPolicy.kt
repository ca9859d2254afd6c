package task

import android.os.Handler
import android.os.Looper
import sg.bigo.core.task.AppExecutors
import java.util.concurrent.Executor

/**
 * Where a start task runs: main-thread tasks on the main looper, the others on the background pool
 * at the task's thread priority (restored afterwards, as pool threads are shared).
 */
object ThreadPolicy {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun executorFor(task: BaseTask): Executor {
        if (task.runOnMainThread) {
            return Executor { runnable ->
                if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
            }
        }
        return Executor { runnable ->
            AppExecutors.get().backgroundExecutor().execute {
                val thread = Thread.currentThread()
                val priority = thread.priority
                thread.priority = task.threadPriority.coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY)
                try {
                    runnable.run()
                } finally {
                    thread.priority = priority
                }
            }
        }
    }
}
