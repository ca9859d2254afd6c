package app.svga.control

import app.media.Supplier2
import com.opensource.svgaplayer.disk.d_2
import executors.ExecutorProvider
import pb.MemoryCache
import pb.MemoryCacheParams
import sb.DiskCacheParams
import sb.UnzipCache
import yb.ImageFetcher

/**
 * All fields are optional: each supplier defaults to null and debuggable to false, so callers set
 * only the parts they override.
 */
data class SvgaConfig(val memoryCacheParamsSupplier: Supplier2<MemoryCacheParams>? = null,
                      val cacheTrimStrategySupplier: Supplier2<MemoryCache.CacheTrimStrategy>? = null, //缓存策略
                      val fetcherSupplier: Supplier2<ImageFetcher>? = null,
                      val listener: ProducerListener? = null,
                      val executorsSupplier: ExecutorProvider? = null,//线程
                      val debuggable: Boolean = false,
                      val fileCacheSupplier: Supplier2<d_2>? = null,
                      val unzipCacheSupplier: Supplier2<UnzipCache>? = null,
                      val diskCacheParamsSupplier: DiskCacheParams? = null,
                      val parserProxySupplier: Supplier2<SvgaEntityDecoder>? = null,

)
