/*
 * Bundles optional settings for SVGA loading: caching, fetching, unzipping, decoding, threading, a
 * producer listener and a debug flag.
 */
package app.svga.control

import app.media.Supplier2
import app.producer.ProducerListener
import com.opensource.svgaplayer.cache.CountingMemoryCache
import com.opensource.svgaplayer.cache.MemoryCacheParams
import com.opensource.svgaplayer.disk.DiskCacheConfig
import com.opensource.svgaplayer.disk.StreamFetcher
import com.opensource.svgaplayer.disk.UnZipCache
import com.opensource.svgaplayer.remote.Fetcher
import executors.ExecutorProvider

/**
 * Every parameter defaults to null or false, so callers pass by name only the ones they override;
 * as a data class, copy can derive variants and equality compares all fields.
 */
data class SvgaConfig(val memoryCacheParamsSupplier: Supplier2<MemoryCacheParams>? = null,
                      val cacheTrimStrategySupplier: Supplier2<CountingMemoryCache.CacheTrimStrategy>? = null, //缓存策略
                      val fetcherSupplier: Supplier2<Fetcher>? = null,
                      val listener: ProducerListener? = null,
                      val executorsSupplier: ExecutorProvider? = null,//线程
                      val debuggable: Boolean = false,
                      val fileCacheSupplier: Supplier2<StreamFetcher>? = null,
                      val unzipCacheSupplier: Supplier2<UnZipCache>? = null,
                      val diskCacheParamsSupplier: DiskCacheConfig? = null,
                      val parserProxySupplier: Supplier2<SvgaEntityDecoder>? = null,

)
