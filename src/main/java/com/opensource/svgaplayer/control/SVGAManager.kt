/*
 * Turns a ResourceSource into an asynchronous result that holds a decoded SvgaImage, with one set
 * of caches, executors and listeners shared by the whole process. init must run once before any
 * lazy member is read, because most of them read sContext or config on first access and then keep
 * what they saw. fetchDecoded picks a producer chain by source type, wraps it in a
 * SettableDataSource and starts it. Every chain has a memory cache outermost, in front of a
 * parser, and the network chain adds a disk cache in front of a remote fetch.
 */
package com.opensource.svgaplayer.control

import android.content.Context
import app.producer.AssetFetcherProducer
import app.producer.Consumer2
import app.producer.DiskCacheReadProducer
import app.producer.LocalFileFetchProducer
import app.producer.MemoryCacheProducer
import app.producer.Producer
import app.producer.RemoteFetchProducer
import app.producer.SvgaParserProducer
import app.svga.control.CacheKey
import app.svga.control.ProducerEventLogger
import app.svga.control.ResourceSource
import app.svga.control.SvgaConfig
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.cache.CountingMemoryCache
import com.opensource.svgaplayer.cache.DefaultMemoryCacheParamsSupplier
import com.opensource.svgaplayer.cache.NoOpCacheTrimStrategy
import com.opensource.svgaplayer.cache.ValueDescriptor
import com.opensource.svgaplayer.datasource.DataSource2
import com.opensource.svgaplayer.datasource.DataSourceFactory
import com.opensource.svgaplayer.datasource.SettableDataSource
import com.opensource.svgaplayer.datasource.SourceUriType
import com.opensource.svgaplayer.disk.CacheParams
import com.opensource.svgaplayer.disk.DiskCache
import com.opensource.svgaplayer.disk.DiskLruCache
import com.opensource.svgaplayer.disk.FileCache
import com.opensource.svgaplayer.disk.UnZipCache
import com.opensource.svgaplayer.disk.UnZipCacheImpl
import com.opensource.svgaplayer.executors.SvgaExecutors
import com.opensource.svgaplayer.producer.ProducerContext
import com.opensource.svgaplayer.refrence.CloseableReference2
import com.opensource.svgaplayer.remote.Fetcher
import com.opensource.svgaplayer.remote.HttpFetcher
import com.opensource.svgaplayer.utils.Debugger
import svga2.SvgaImage
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class SVGAManager {
    companion object {
        /**
         * Shared across threads; the first id handed out is "0".
         */
        private val requestIdCounter = AtomicLong()

        /**
         * Set to true by init and never reset, so a second init throws.
         */
        var inited = false

        lateinit var sContext: Context

        var config: SvgaConfig? = null

        /**
         * Throws if read before init, since sContext is lateinit.
         */
        val unzipDir: String
            get() = sContext.cacheDir?.absolutePath + "/svga-unzip/"

        /**
         * Built on first request: the configured listener is added first, then the event logger,
         * and the forwarder passes events to both.
         */
        val mRequestListener by lazy {
            ForwardingRequestListener().also {
                config?.listener?.let(it::addListener)
                it.addListener(ProducerEventLogger())
            }
        }

        val svgaExecutors by lazy {
            SvgaExecutors(config?.executorsSupplier)
        }

        val fetcher: Fetcher by lazy {
            config?.fetcherSupplier?.get() ?: HttpFetcher()
        }

        val parserProxy by lazy {
            config?.parserProxySupplier?.get()
        }

        val parser by lazy {
            SVGAParser(context = sContext)
        }

        /**
         * Uses the configured file cache when one is supplied, otherwise a DiskLruCache built from
         * the configured params; work runs on the IO executor.
         */
        val diskCache by lazy {
            val fileCache = config?.fileCacheSupplier?.get()
                ?: FileCache(
                    DiskLruCache.create(
                        config?.diskCacheParamsSupplier
                    )
                )
            DiskCache(fileCache, svgaExecutors.ioExecutor)
        }

        val unzipFileCache: UnZipCache by lazy {
            val cache = config?.unzipCacheSupplier?.get()
            // The fallback unzip cache lives under unzipDir and is capped at 32 * 1024 * 1024 =
            // 33,554,432 bytes, with a ten-day age limit.
            cache ?: UnZipCacheImpl(DiskLruCache(File(unzipDir), object : CacheParams {
                override fun maxSize(): Long {
                    return 32L * 1024 * 1024
                }

                override fun maxAgeMillis(): Long {
                    return TimeUnit.DAYS.toMillis(10)
                }
            }))
        }

        /**
         * Entries are weighed by SvgaImage.sizeInBytes, and trimming defaults to the no-op
         * strategy when config supplies none.
         */
        val memoryCache: CountingMemoryCache<CacheKey, SvgaImage> by lazy {
            val valuDataSource = object : ValueDescriptor<SvgaImage> {
                override fun sizeOf(value: SvgaImage): Int {
                    return value.sizeInBytes()
                }
            }
            val cacheTrimStrategy =
                config?.cacheTrimStrategySupplier?.get() ?: NoOpCacheTrimStrategy()
            CountingMemoryCache(
                valuDataSource, cacheTrimStrategy,
                config?.memoryCacheParamsSupplier ?: DefaultMemoryCacheParamsSupplier()
            )
        }

        /**
         * Null unless debuggable is exactly true, so both a null config and false give no
         * debugger.
         */
        val debugger: Debugger? by lazy {
            if (config?.debuggable == true) Debugger() else null
        }

        /**
         * Synchronized on the companion, so two concurrent calls cannot both pass the inited
         * check. config is assigned before debugger is first read, because reading the lazy
         * earlier would fix it to null.
         */
        @Synchronized
        fun init(context: Context, config: SvgaConfig) {
            if (inited) {
                throw IllegalStateException("SVGAManager has been inited!")
            }
            inited = true
            this@Companion.sContext = context
            this@Companion.config = config
            debugger?.start()
        }

        fun fetchDecoded(
            svgaRequest: ResourceSource,
            id: String
        ): DataSource2<CloseableReference2<SvgaImage>> {
            // Any exception thrown while building or starting the chain, such as an unsupported
            // source type, comes back as an already-failed data source instead of being thrown.
            return try {
                val producerSequence = createProducerSequence(svgaRequest)
                submitRequest(producerSequence, svgaRequest)
            } catch (exception: Exception) {
                DataSourceFactory.immediateFailure<CloseableReference2<SvgaImage>>(exception)
            }
        }

        fun createProducerSequence(
            request: ResourceSource
        ): Producer<CloseableReference2<SvgaImage>> {
            // A new chain is built for each request, but the caches and executors inside it are
            // shared. For the network case, a request passes from memory cache to parser, then to
            // disk cache read, then to remote fetch, which is given the same disk cache.
            return when (request.type) {
                SourceUriType.SOURCE_TYPE_NETWORK -> {
                    val remoteFetchProducer = RemoteFetchProducer(
                        diskCache, svgaExecutors.ioExecutor, svgaExecutors.uiExecutor, fetcher
                    )
                    val diskCacheReadProducer = DiskCacheReadProducer(
                        diskCache, remoteFetchProducer, svgaExecutors.uiExecutor
                    )
                    val svgaParserProducer = SvgaParserProducer(
                        diskCacheReadProducer, unzipFileCache
                    )
                    MemoryCacheProducer(svgaParserProducer, memoryCache)
                }
                SourceUriType.SOURCE_TYPE_LOCAL_ASSET -> {
                    val assetFetcherProducer = AssetFetcherProducer()
                    val svgaParserProducer = SvgaParserProducer(assetFetcherProducer, unzipFileCache)
                    MemoryCacheProducer(svgaParserProducer, memoryCache)
                }
                SourceUriType.SOURCE_TYPE_LOCAL_FILE -> {
                    val localFileFetchProducer = LocalFileFetchProducer()
                    val svgaParserProducer = SvgaParserProducer(localFileFetchProducer, unzipFileCache)
                    MemoryCacheProducer(svgaParserProducer, memoryCache)
                }
                else -> throw UnsupportedOperationException(
                    "unsupported sourceType: $request.sourceUriType"
                )
            }
        }

        fun <T> submitRequest(
            producerSequence: Producer<T>,
            svgaRequest: ResourceSource
        ): DataSource2<T> {
            // Each request gets the next id and the shared forwarding listener.
            return produceDataSource(
                producerSequence,
                ProducerContext(svgaRequest, nextRequestId(), mRequestListener)
            )
        }

        fun <T> produceDataSource(
            producerSequence: Producer<T>,
            producerContext: ProducerContext
        ): DataSource2<T> {
            val svgaDataSource = SettableDataSource<T>(producerSequence)
            val consumer: Consumer2<T> = object : Consumer2<T> {
                // Each result, failure and progress update from the chain is copied straight into
                // the data source.
                override fun onNewResult(newResult: T) {
                    svgaDataSource.setResult(newResult)
                }

                // Cancellation leaves the data source unchanged.
                override fun onCancellation() {}

                override fun onFailure(t: Throwable) {
                    svgaDataSource.setFailure(t)
                }

                override fun onProgressUpdate(progress: Int) {
                    svgaDataSource.setProgress(progress)
                }
            }
            //开始执行请求
            producerSequence.produceResults(consumer, producerContext)
            // The source is returned whether or not the chain has already delivered into it.
            return svgaDataSource
        }

        /**
         * getAndIncrement returns the value before the increment, so the ids run "0", "1", "2" and
         * on.
         */
        fun nextRequestId() = requestIdCounter.getAndIncrement().toString()
    }
}
