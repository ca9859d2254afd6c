/*
 * Serves decoded SVGA images from an in-memory counting cache, and fills that cache from an
 * upstream producer on a miss. produceResults looks up the request's cache key first. A valid hit
 * goes straight to the consumer with progress 100. A miss passes the same context to inputProducer
 * with a wrapping consumer, which stores each new result under the key before passing it on, so
 * later requests for that key hit.
 */
package app.producer

import app.svga.control.CacheKey
import com.opensource.svgaplayer.control.MemoryChecker
import com.opensource.svgaplayer.producer.ProducerContext
import com.opensource.svgaplayer.cache.CountingMemoryCache
import com.opensource.svgaplayer.refrence.CloseableReference2
import svga2.SvgaImage

/**
 * 内存缓存
 */
class MemoryCacheProducer(
    private val inputProducer: Producer<CloseableReference2<SvgaImage>>,
    private val memoryCache: CountingMemoryCache<CacheKey, SvgaImage>
) : Producer<CloseableReference2<SvgaImage>> {

    val producerName: String = "SVGAMemoryCacheFetchProducer"
    override fun produceResults(
        consumer: Consumer2<CloseableReference2<SvgaImage>>,
        context: ProducerContext
    ) {
        val listener: ProducerListener? = context.producerListener
        listener?.onProducerStart(context.mId, producerName)

        context.svgaRequest
        // 请求的cache key

        val cacheKey2 = context.cacheKey

        val cacheResult = memoryCache.get(cacheKey2)

        // A reference that is present but no longer valid is treated like a miss and fetched
        // again.
        if (cacheResult != null && cacheResult.isValid) {

            listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
            // 进度100
            consumer.onProgressUpdate(100)
            // The cached reference is held open only while onNewResult runs; it is closed as soon
            // as this call returns.
            consumer.onNewResult(cacheResult)
            // 解引用
            cacheResult.close()
        } else {
            // 没有缓存，进行拉取
            val wrapConsumer: Consumer2<CloseableReference2<SvgaImage>> = wrapConsumer(
                consumer, cacheKey2, context, producerName
            )
            inputProducer.produceResults(wrapConsumer, context)
        }
    }


    /**
     * 包装一个消费者
     * @param consumer 下游消费者
     * @param cacheKey 缓存主键
     * @param context 上下文
     * @return 消费者
     */
    fun wrapConsumer(
        consumer: Consumer2<CloseableReference2<SvgaImage>>,
        cacheKey: CacheKey?,
        context: ProducerContext,
        producerName: String
    ): Consumer2<CloseableReference2<SvgaImage>> {
        return object :
            DelegatingConsumer<CloseableReference2<SvgaImage>, CloseableReference2<SvgaImage>>(
                consumer
            ) {
            /**
             * Only onNewResult is overridden, so all other events keep DelegatingConsumer's
             * behaviour. cacheKey must be non-null here, or the !! throws before anything is
             * cached.
             */
            override fun onNewResult(result: CloseableReference2<SvgaImage>) {
                val listener = context.producerListener
                listener?.onRequestStart(context.mId, producerName)
                // If put returns null, the upstream result itself is forwarded without being
                // cached.
                val cacheResult: CloseableReference2<SvgaImage> =
                    memoryCache.put(cacheKey!!, result, MemoryChecker.cacheStateObserver) ?: result
                // 进度100
                consumer.onProgressUpdate(100)
                listener?.onRequestCancel(context.mId, producerName)
                listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
                consumer.onNewResult(cacheResult)
            }
        }
    }

    /**
     * Closing reaches only the upstream chain; entries already in memoryCache stay there.
     */
    override fun close() {
        this.inputProducer.close()
    }

}
