package com.opensource.svgaplayer.utils

import android.os.Handler
import android.os.Looper

/**
 * Defers the release of items detached from their view to the next turn of the main looper, so
 * an item detached and attached again in the same frame (a list rebinding it) is never released.
 */
class Pool<T : Pool.PoolItemCallback> {

    interface PoolItemCallback {
        fun release()
    }

    private val pending = LinkedHashSet<T>()
    private val handler = Handler(Looper.getMainLooper())
    private var posted = false

    private val releaseRunnable = Runnable {
        val items: List<T>
        synchronized(pending) {
            items = pending.toList()
            pending.clear()
            posted = false
        }
        items.forEach { it.release() }
    }

    fun scheduleRelease(item: T) {
        synchronized(pending) {
            if (!pending.add(item) || posted) return
            posted = true
        }
        handler.post(releaseRunnable)
    }

    fun cancelRelease(item: T) {
        synchronized(pending) { pending.remove(item) }
    }
}
