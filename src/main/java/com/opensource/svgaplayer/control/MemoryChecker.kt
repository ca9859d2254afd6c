/*
 * Removes memory-cache entries that have stayed exclusive longer than a time limit. When an
 * observed cache key turns exclusive, scheduleMemoryCheck posts a MemoryChecker on the main
 * looper. Its run clears expired entries on the background executor, then resets scheduling on the
 * UI executor. The shared flags checkScheduled and cacheBusy keep requests made while a check is
 * pending from posting another; instead those requests trigger one rescheduling after the reset.
 */
package com.opensource.svgaplayer.control

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import bolts.Continuation
import bolts.Task
import app.svga.control.CacheKey
import app.svga.control.onExclusivityChanged
import com.opensource.svgaplayer.cache.CountingMemoryCache
import app.media.Supplier2 as Supplier
import com.opensource.svgaplayer.log.SVGALog as SvgaLogger
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class MemoryChecker: Runnable {

    private object ClearCacheTask: Callable<Unit> {
        override fun call() {
            clearIfExpired()
        }

        private fun clearIfExpired() {
            if (clearExpiredCache()) {
                // The debugger is told to clear only when at least one entry was actually removed.
                SVGAManager.debugger?.clearCache()
            }
        }
    }

    private object ResetCheckTask: Continuation<Unit, Any?> {
        override fun then(task: Task<Unit>): Any? {
            resetCheck()
            return null
        }

        // Lets a new check be scheduled; reschedules if the cache became busy meanwhile.
        private fun resetCheck(): Void? {
            checkScheduled = false
            if (cacheBusy) {
                scheduleMemoryCheck()
            }
            return null
        }
    }

    override fun run() {
        // continueWith runs after the clearing task whether or not it failed, so checkScheduled is
        // always reset and later checks are not blocked.
        Task.call(ClearCacheTask, SVGAManager.svgaExecutors.backgroundExecutor)
            .continueWith(ResetCheckTask, SVGAManager.svgaExecutors.uiExecutor)
    }

    companion object {
        var tag = "MemoryChecker"
        val maxCacheLiveTimeSupplier: Supplier<Long> by lazy {
            object : Supplier<Long>{
                override fun get(): Long {
                    return TimeUnit.MINUTES.toMillis(1L)
                }
            }
        }

        private var cacheBusy: Boolean = false
        private var checkScheduled = false
        val cacheStateObserver: CountingMemoryCache.EntryStateObserver<CacheKey> by lazy {
            object : CountingMemoryCache.EntryStateObserver<CacheKey>{
                override fun onExclusivityChanged(key: CacheKey, isExclusive: Boolean) {
                    key.onExclusivityChanged(isExclusive)
                    if (isExclusive){
                        scheduleMemoryCheck()
                    }
                }
            }
        }

        fun clearExpiredCache(): Boolean {
            val now = SystemClock.elapsedRealtime()
            val maxCacheLiveTime = maxCacheLiveTimeSupplier.get()
            val clearcnt = SVGAManager.memoryCache.clearWhere {
                // With a 60000 ms limit, an entry exclusive since 1000 is cleared once now reaches
                // 61000; an exclusiveSinceMs of zero is never cleared.
                val cacheExpiredLife = (it.exclusiveSinceMs > 0L && (now - it.exclusiveSinceMs >= maxCacheLiveTime))
                cacheExpiredLife
            }
            SvgaLogger.info(tag, "clearExpiredCache: clearcnt = $clearcnt")
            if (clearcnt > 0) {
                return true
            }
            return false
        }


        fun scheduleMemoryCheck() {
            // Marking busy before the guard lets a pending check's reset reschedule; otherwise it
            // is cleared because this call schedules itself.
            cacheBusy = true
            if (checkScheduled) {
                return
            }
            cacheBusy = false
            checkScheduled = true
            SvgaLogger.info(tag, "----tryToCheckMemory ---->")
            // 60000 + 10000 gives 70000 ms, so an entry that turned exclusive now is past the
            // limit when the check runs.
            val delay = maxCacheLiveTimeSupplier.get() + TimeUnit.SECONDS.toMillis(10L)
            Handler(Looper.getMainLooper()).postDelayed(MemoryChecker(), delay)
        }
    }
}
