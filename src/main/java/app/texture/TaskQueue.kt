/*
 * Serialises keyed tasks on one Handler and runs them in insertion order, one per posted message.
 * Re-enqueueing a key replaces its task but keeps its position, because LinkedHashMap keeps
 * insertion order when a key is put again. cancel jumps ahead of messages already posted, but an
 * enqueue for that key that is still pending will add the task back.
 */
package app.texture

import android.os.Handler
import app.log.LogFacade
import java.util.LinkedHashMap

class TaskQueue<K, V : Runnable>(private val runningHandler: Handler) {
    private val tasks = LinkedHashMap<K, V>()
    /**
     * Read and written only inside messages on the handler's thread, so no synchronisation is
     * needed.
     */
    private var running = false

    fun enqueue(key: K, task: V) {
        runningHandler.post {
            tasks[key] = task
            startDraining()
        }
    }

    fun cancel(key: K) {
        runningHandler.postAtFrontOfQueue {
            if (tasks.remove(key) != null) {
                LogFacade.debug("flutter_ext_texture", "$key remove queued task success")
            }
        }
    }

    private fun startDraining() {
        if (running) {
            return
        }
        running = true
        runNext()
    }

    // 每次取出最早加入的任务执行，直到队列为空
    private fun runNext() {
        runningHandler.post {
            if (tasks.isEmpty()) {
                running = false
                return@post
            }
            val firstKey = tasks.keys.first()
            val task = tasks.remove(firstKey)
            task?.run()
            runNext()
        }
    }
}
