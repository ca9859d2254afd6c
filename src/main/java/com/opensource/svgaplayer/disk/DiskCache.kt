package com.opensource.svgaplayer.disk

import bolts.Task
import com.opensource.svgaplayer.cache.CacheKeyBase
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** The disk stage of the pipeline: looks sources up in [streamFetcher] on [executor]. */
class DiskCache(val streamFetcher: StreamFetcher, private val executor: Executor) {

    /** The stored source for [key], or null on a miss; cancelled when [closed] is set first. */
    fun lookup(key: CacheKeyBase, closed: AtomicBoolean): Task<StreamSource> =
        Task.call(Callable<StreamSource> {
            if (closed.get()) throw CancellationException("disk lookup cancelled")
            streamFetcher.createFetchState(key)
        }, executor)
}
