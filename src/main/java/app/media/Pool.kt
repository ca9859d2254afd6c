package app.media

import android.os.Handler
import android.os.Looper

/**
 * Defers releasing items to the next main-thread turn, so an item detached and attached again in
 * the same pass (a view moving between parents, a list rebinding) is never released. Called on the
 * main thread only.
 */
class Pool<T : Pool.PoolItemCallback> {

    interface PoolItemCallback {
        fun release()
    }

    private val pending = LinkedHashSet<T>()
    private val handler = Handler(Looper.getMainLooper())
    private val releaseAll = Runnable {
        val items = pending.toList()
        pending.clear()
        items.forEach { it.release() }
    }

    fun scheduleRelease(item: T) {
        // One post serves every item queued before it runs.
        if (pending.add(item) && pending.size == 1) {
            handler.post(releaseAll)
        }
    }

    fun cancelRelease(item: T) {
        pending.remove(item)
    }
}
