/*
 * Turns SVGA data into SvgaImage objects wrapped in CloseableReference2, using an already-unzipped
 * copy when one exists instead of fetching and decoding again. produceResults derives an unzip key
 * from the request URI. If UnZipCache holds that key, a ParseTask decodes from the cache on
 * SVGAManager's background executor. Otherwise inputProducer is asked for the raw stream and a
 * DecodeConsumer parses it. Both paths wrap the parsed SVGAVideoEntity in a new reference, deliver
 * it, release it, and report success or failure to the context's listener.
 */
package app.producer

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.producer.ProducerContext
import com.opensource.svgaplayer.disk.UnZipCache
import com.opensource.svgaplayer.refrence.CloseableReference2
import svga2.SvgaImage
import java.io.InputStream

/**
 * 数据解析为svga entity
 */
class SvgaParserProducer(
    private val inputProducer: Producer<InputStream>,
    private val unZipCache: UnZipCache
) : Producer<CloseableReference2<SvgaImage>> {

    val producerName: String = "SvgaParserProducer"
    override fun produceResults(
        consumer: Consumer2<CloseableReference2<SvgaImage>>,
        context: ProducerContext
    ) {
        val listener: ProducerListener? = context.producerListener
        listener?.onProducerStart(context.mId, producerName)

        // 若是有unzip缓存，直接可以处理呀
        val cacheKey = context.cacheKey
        val unzipKey = unZipCache.createKey(cacheKey.getUriString())
        // If createKey returns null, the !! throws before either path starts.
        if (unZipCache.isCached(unzipKey!!)) {
            unZipCache.apply(unzipKey)
            // On a hit, decoding from the unzip cache moves off the calling thread and no upstream
            // producer is called.
            SVGAManager.svgaExecutors.backgroundExecutor.execute(
                ParseTask(
                    unzipKey,
                    listener,
                    context,
                    producerName,
                    consumer
                )
            )
        } else {
            val decodeConsumer: Consumer2<InputStream> =
                createDecodeConsumer(consumer, context, producerName, unzipKey)
            inputProducer.produceResults(decodeConsumer, context)
        }
    }

    /**
     * Builds the wrapper used on a miss, which carries the unzip key into the stream parser.
     */
    fun createDecodeConsumer(
        consumer: Consumer2<CloseableReference2<SvgaImage>>,
        context: ProducerContext,
        producerName: String,
        unzipKey: String
    ): Consumer2<InputStream> {
        return DecodeConsumer(
            context,
            producerName,
            unzipKey,
            consumer
        )
    }

    /**
     * Only the upstream chain is closed; a ParseTask that is already queued still runs.
     */
    override fun close() {
        this.inputProducer.close()
    }


    /**
     * It is nested rather than inner, so it gets everything through its constructor and holds no
     * reference to the producer.
     */
    class DecodeConsumer(
        private val context: ProducerContext,
        private val producerName: String,
        private val unzipKey: String,
        consumer: Consumer2<CloseableReference2<SvgaImage>>
    ) :
        DelegatingConsumer<InputStream, CloseableReference2<SvgaImage>>(consumer) {


        override fun onNewResult(streamSource: InputStream) {
            val listener: ProducerListener? = context.producerListener
            listener?.onRequestStart(context.mId, producerName)
            // If the stream reports no available bytes, the request fails without calling the
            // parser.
            if ((streamSource.available() ?: 0) <= 0) {
                val throwable = IllegalStateException("SvgaParserProducer : stream is empty")
                listener?.onProducerFinishWithFailure(context.mId, producerName, throwable, null)
                consumer.onFailure(throwable)
                return
            }
            // Parsing completes in this callback, which may run after onNewResult has returned.
            SVGAManager.parser.decodeFromInputStream(streamSource, unzipKey, object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaEntity: SVGAVideoEntity) {
                    listener?.onProducerFinishWithMessage(context.mId, producerName, "onDecode")
                    val image = CloseableReference2.of<SvgaImage>(SvgaImage(svgaEntity))
                    // The consumer holds the reference only while its onNewResult runs. The
                    // reference is closed right after, and the finally still releases it if
                    // onNewResult throws.
                    try {
                        listener?.onRequestCancel(context.mId, producerName)
                        listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
                        consumer.onNewResult(image!!)
                        image.close()
                    } finally {
                        CloseableReference2.closeSafely(image)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    listener?.onProducerFinishWithMessage(context.mId, producerName, "onDecode failed")
                    val failedException = IllegalStateException("svga parse failed : ${throwable?.message}", throwable)
                    listener?.onProducerFinishWithFailure(context.mId, producerName, failedException, null)
                    // The failure goes through this DelegatingConsumer's own onFailure, not
                    // straight to the wrapped consumer as in ParseTask.
                    this@DecodeConsumer.onFailure(failedException)
                }

            }, true)

        }

    }

    /**
     * Runs on the background executor and decodes from the unzip cache by key, using
     * SVGAManager.parserProxy instead of a stream.
     */
    class ParseTask(
        private val unzipKey: String,
        private val listener: ProducerListener?,
        private val context: ProducerContext,
        private val producerName: String,
        private val consumer: Consumer2<CloseableReference2<SvgaImage>>
    ) : Runnable {
        override fun run() {
            SVGAManager.parser.decodeFromCacheKey(
                unzipKey,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(svgaEntity: SVGAVideoEntity) {
                        val image = CloseableReference2.of<SvgaImage>(SvgaImage(svgaEntity))
                        try {
                            listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
                            // Progress is set here because on this path no upstream producer
                            // reports any.
                            consumer.onProgressUpdate(100)
                            consumer.onNewResult(image!!)
                        } finally {
                            // Releases the reference after delivery, or if delivery throws.
                            CloseableReference2.closeSafely(image)
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        listener?.onProducerFinishWithMessage(context.mId, producerName, "onDecode failed")
                        val failedException = IllegalStateException("svga parse failed : ${throwable?.message}", throwable)
                        listener?.onProducerFinishWithFailure(context.mId, producerName, failedException, null)
                        consumer.onFailure(failedException)
                    }
                },
                SVGAManager.parserProxy
            )

        }


    }


}
