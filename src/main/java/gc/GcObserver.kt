package gc

import app.util7.AppContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runs the registered tasks after each garbage collection. A sentinel object that nothing
 * references is collected by the next GC; its finalizer runs the tasks and puts up the next
 * sentinel while any task is registered. Tasks run on the finalizer thread.
 */
object GcObserver {
    private val observers = CopyOnWriteArraySet<Runnable>()
    private var armed = false

    @Synchronized
    fun register(task: Runnable) {
        observers.add(task)
        if (!armed) {
            armed = true
            Sentinel()
        }
    }

    fun unregister(task: Runnable) {
        observers.remove(task)
    }

    private fun onGc() {
        for (task in observers) {
            try {
                task.run()
            } catch (t: Throwable) {
                if (!AppContext.isRelease()) {
                    t.printStackTrace()
                }
            }
        }
        synchronized(this) {
            if (observers.isEmpty()) {
                armed = false
            } else {
                Sentinel()
            }
        }
    }

    private class Sentinel {
        protected fun finalize() {
            onGc()
        }
    }
}
