/*
 * Configures the SVGA player library. initialize builds suppliers for memory-cache limits,
 * disk-cache settings, an unzip cache and executors, passes them in an SvgaConfig to
 * SVGAManager.init, and then routes the library's log output to LogFacade. The suppliers are small
 * private classes that compute values on each call instead of storing them. Each get() returns a
 * new object, and each executor getter looks the executor up again. Disk settings and the unzip
 * cache are configured separately over two directories, StorageManager's SVGA zip directory and
 * SVGAManager.unzipDir, each capped at 512 MB and 30 days.
 */
package svga

import android.content.Context
import app.log.LogFacade
import app.media.Supplier2
import app.svga.control.SvgaConfig
import app.util7.AppContext
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.cache.MemoryCacheParams
import com.opensource.svgaplayer.disk.CacheParams as DiskCacheParams
import com.opensource.svgaplayer.disk.DiskCacheConfig
import com.opensource.svgaplayer.disk.DiskLruCache
import com.opensource.svgaplayer.disk.UnZipCache as DiskCache
import com.opensource.svgaplayer.disk.UnZipCacheImpl as LruDiskCache
import com.opensource.svgaplayer.log.LogHandler
import com.opensource.svgaplayer.log.SVGALog as Logger2
import executors.ExecutorProvider
import sg.bigo.core.task.AppExecutors
import sg.bigo.fire.utils.StorageManager
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object SvgaInitializer {
    private class MemoryCacheSupplier : Supplier2<MemoryCacheParams> {
        override fun get(): MemoryCacheParams {
            // 16 MB is 16,777,216 bytes, and half of it, 8,388,608, is passed as the eviction
            // size. The other three arguments are Int.MAX_VALUE.
            val MB = 1024 * 1024L
            val maxMemoryCache: Long = 16 * MB
            val maxMemoryCacheEvictionSize: Long = maxMemoryCache / 2
            LogFacade.info(
                "SvgaInitializer",
                "svga cache:maxMemCache=$maxMemoryCache,maxEvictMemCache=$maxMemoryCacheEvictionSize"
            )
            return MemoryCacheParams(
                maxMemoryCache,
                Int.MAX_VALUE,
                maxMemoryCacheEvictionSize,
                Int.MAX_VALUE,
                Int.MAX_VALUE
            )
        }
    }

    /**
     * Supplies [DiskCacheDefaults] and the SVGA cache directory as base directory.
     */
    private class DiskCacheParamsSupplier : DiskCacheConfig {
        /**
         * A new DiskCacheDefaults is made per call. It holds no state, so every instance returns
         * the same limits.
         */
        override fun cacheParams(): DiskCacheParams {
            return DiskCacheDefaults()
        }

        override fun baseDirectory(): File {
            return File(StorageManager.getSvgaZipDir())
        }

        private class DiskCacheDefaults : DiskCacheParams {
            override fun maxSize(): Long {
                return DEFAULT_MAX_CACHE_SIZE
            }

            override fun maxAgeMillis(): Long {
                // 30 days converts to 2,592,000,000 ms. DiskCacheLimits reaches the same value
                // through toMillis.
                return TimeUnit.MILLISECONDS.convert(DEFAULT_MAX_AGE_DAYS.toLong(), TimeUnit.DAYS)
            }

            companion object {
                /**
                 * Disk cache default max size 512M
                 */
                private const val DEFAULT_MAX_CACHE_SIZE: Long = 512L * 1024 * 1024

                /**
                 * Disk cache default max age: 30 days
                 */
                private const val DEFAULT_MAX_AGE_DAYS: Long = 30
            }
        }
    }

    private class SvgaExecutorProvider : ExecutorProvider {
        /**
         * These getters call AppExecutors.get() on every access, and nothing is cached in this
         * class.
         */
        override val ioExecutor: Executor
            get() = AppExecutors.get().ioExecutor()

        override val computeExecutor: Executor
            get() = AppExecutors.get().computeExecutor()

        override val serialExecutor: Executor
            get() = AppExecutors.get().serialExecutor()
    }

    private class DiskCacheSupplier : Supplier2<DiskCache> {
        /**
         * Each call builds a new cache instance over the directory from SVGAManager.unzipDir, with
         * its own 512 MB and 30-day limits.
         */
        override fun get(): DiskCache {
            return LruDiskCache(DiskLruCache(File(SVGAManager.unzipDir), DiskCacheLimits()))
        }

        /**
         * These limits are the same as DiskCacheDefaults, but they are built for the unzip cache
         * rather than for the disk-cache config.
         */
        private class DiskCacheLimits : DiskCacheParams {
            override fun maxSize(): Long {
                return DEF_SIZE_LIMIT
            }

            override fun maxAgeMillis(): Long {
                return TimeUnit.DAYS.toMillis(DEF_AGE_DAY_LIMIT)
            }

            companion object {
                /**
                 * Disk cache default max size 512M
                 */
                private const val DEF_SIZE_LIMIT: Long = 512L * 1024 * 1024

                /**
                 * Disk cache default max age 30 days
                 */
                private const val DEF_AGE_DAY_LIMIT: Long = 30
            }
        }
    }

    private class SvgaLogger : LogHandler {
        /**
         * Every level passes, and each method forwards to the matching LogFacade call. wtf
         * messages are discarded.
         */
        override fun isLoggable(level: Int): Boolean {
            return true
        }

        override fun v(tag: String?, msg: String?) {
            LogFacade.verbose(tag, msg)
        }

        override fun d(tag: String?, msg: String?) {
            LogFacade.debug(tag, msg)
        }

        override fun i(tag: String?, msg: String?) {
            LogFacade.info(tag, msg)
        }

        override fun w(tag: String?, msg: String?) {
            LogFacade.warn(tag, msg)
        }

        override fun w(tag: String?, msg: String?, tr: Throwable?) {
            LogFacade.warnWithThrowable(tag, msg, tr)
        }

        override fun e(tag: String?, msg: String?) {
            LogFacade.error(tag, msg)
        }

        override fun e(tag: String?, msg: String?, tr: Throwable?) {
            LogFacade.errorWithThrowable(tag, msg, tr)
        }

        override fun wtf(tag: String?, msg: String?) {}
    }

    fun initialize(context: Context) {
        val diskCacheParamsSupplier = DiskCacheParamsSupplier()
        val manager = SVGAManager.Companion
        val memoryCacheSupplier = MemoryCacheSupplier()
        val diskCacheSupplier = DiskCacheSupplier()
        val executorProvider = SvgaExecutorProvider()
        // The library's debug flag comes from AppContext.isDebugMode() and is passed through
        // unchanged.
        val debuggable: Boolean = AppContext.isDebugMode()
        // The config receives the supplier objects, not their values, so when they are called is
        // up to SVGAManager.
        manager.init(
            context,
            SvgaConfig(
                memoryCacheParamsSupplier = memoryCacheSupplier,
                executorsSupplier = executorProvider,
                debuggable = debuggable,
                unzipCacheSupplier = diskCacheSupplier,
                diskCacheParamsSupplier = diskCacheParamsSupplier
            )
        )
        // The log handler is installed on the shared SVGALog instance only after init returns.
        Logger2.instance.setLogHandler(SvgaLogger())
    }
}
