/*
 * Supplies the background, network, IO and UI executors, each created on first access. When a
 * provider is given and returns a non-null executor, that executor is used: serialExecutor for
 * background, ioExecutor for network and computeExecutor for IO.
 */
package com.opensource.svgaplayer.executors

import app.thread.NamedThreadFactory
import executors.ExecutorProvider
import app.executor.TaskExecutors.MainThreadExecutor
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SvgaExecutors(private val suppiler: ExecutorProvider?) {

    val backgroundExecutor: Executor by lazy {
        // Fallback pool: two threads, an unbounded queue, and core threads that exit after 10 idle
        // seconds, so an unused pool holds no threads.
        suppiler?.serialExecutor ?: ThreadPoolExecutor(
                2,
                2,
                10,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory("svga-bg-executors", 5)
        ).apply { allowCoreThreadTimeOut(true) }
    }

    val networkExecutor: Executor by lazy {
        // Uses the same fallback settings as the background pool, with its own thread names.
        suppiler?.ioExecutor ?: ThreadPoolExecutor(
                2,
                2,
                10,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory("svga-network-executors", 5)
        ).apply { allowCoreThreadTimeOut(true) }
    }

    val ioExecutor: Executor by lazy {
        suppiler?.computeExecutor ?: ThreadPoolExecutor(
                2,
                2,
                10,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory("svga-io-executors", 5)
        ).apply { allowCoreThreadTimeOut(true) }
    }


    /**
     * Created lazily like the others; the provider plays no part in this one.
     */
    val uiExecutor: Executor by lazy { MainThreadExecutor() }
}
