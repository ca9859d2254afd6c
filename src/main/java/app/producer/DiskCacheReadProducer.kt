/*
 * Looks up the request's cache key in a disk cache and delivers a hit as an opened InputStream,
 * falling back to an optional input producer when there is no usable entry. The lookup returns a
 * bolts task whose continuation runs on the given UI executor. The closed flag is passed into
 * every lookup so that close can signal it. Results go through ResultConsumer, which opens the
 * StreamSource and turns an IOException into StreamNotFoundException so that the continuation can
 * catch it and fall back.
 */
package app.producer

import app.media.isCancellationError
import app.svga.control.CacheKey
import bolts.Continuation
import com.opensource.svgaplayer.disk.DiskCache
import com.opensource.svgaplayer.disk.StreamSource
import com.opensource.svgaplayer.producer.ProducerContext
import com.opensource.svgaplayer.producer.StreamNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class DiskCacheReadProducer(
  private val diskCache: DiskCache, private val inputProducer: Producer<StreamSource>?, private val uiExecutor: Executor) :
  Producer<InputStream> {

    /**
     * Nothing resets this flag, so once close sets it, it stays true for all later lookups by this
     * producer.
     */
    private val closed: AtomicBoolean = AtomicBoolean(false)

    fun getProducerName(): String = "DiskCacheReadProducer"

    override fun produceResults(consumer: Consumer2<InputStream>, context: ProducerContext) {

        val listener: ProducerListener? = context.producerListener
        val producerName: String = getProducerName()
        listener?.onProducerStart(context.mId, producerName)

        val key: CacheKey = context.cacheKey
        diskCache
          .lookup(key, closed)
          .continueWith(
            createLookupContinuation(
              wrapConsumer(consumer),
              context
            ),
            uiExecutor
          )

    }

    override fun close() {
        closed.set(true)
    }

    private fun wrapConsumer(consumer: Consumer2<InputStream>): Consumer2<StreamSource> = ResultConsumer(consumer)

    // Falls back to the input producer whenever the disk cache has no usable entry
    private fun createLookupContinuation(consumer: Consumer2<StreamSource>, producerContext: ProducerContext): Continuation<StreamSource, Unit> {

        val requestId: String = producerContext.mId
        val listener: ProducerListener? = producerContext.producerListener

        return Continuation {

            // Cancellation is checked before isFaulted, so a cancelled lookup only reports
            // cancellation and never starts the fallback.
            if (it.isCancellationError()) {
                listener?.onProducerFinishWithCancellation(requestId, getProducerName(), null)
                return@Continuation consumer.onCancellation()
            }

            if (it.isFaulted) {
                listener?.onProducerFinishWithFailure(requestId, getProducerName(), it.error, null)
                // The fallback gets the wrapped StreamSource consumer, so its results are opened
                // the same way. The elvis only fires when inputProducer is null, because
                // produceResults returns Unit.
                return@Continuation inputProducer?.produceResults(consumer, producerContext) ?: consumer.onFailure(it.error)
            }

            val streamSource: StreamSource? = it.result
            if (streamSource != null) {
                try {
                    // onNewResult runs before success is reported, so a cached entry that cannot
                    // be opened throws first. The catch then reports a message instead of success
                    // and falls back.
                    consumer.onNewResult(streamSource)
                    listener?.onProducerFinishWithSuccess(requestId, getProducerName(), null)
                    listener?.onUltimateProducerReached(requestId, getProducerName(), true)
                    consumer.onProgressUpdate(100)
                } catch (e: StreamNotFoundException) {
                    listener?.onProducerFinishWithMessage(requestId, getProducerName(), "disk-lookup-failed with StreamFoundException")
                    inputProducer?.produceResults(consumer, producerContext) ?: consumer.onFailure(e)
                }
            } else {
                listener?.onProducerFinishWithMessage(requestId, getProducerName(), "disk-lookup-failed")
                // A null result without a fault counts as a miss. With no input producer, the
                // consumer gets a NullPointerException that describes the miss.
                inputProducer?.produceResults(consumer, producerContext) ?: consumer.onFailure(NullPointerException("no resource found in disk cache"))
            }

        }

    }

    private class ResultConsumer(consumer: Consumer2<InputStream>) : DelegatingConsumer<StreamSource, InputStream>(consumer) {

        override fun onNewResult(newResult: StreamSource) {
            // Wrapping the IOException lets the lookup continuation tell an unopenable cached
            // stream apart from other errors.
            consumer.onNewResult(try { newResult.open() } catch (e: IOException) { throw StreamNotFoundException(e) })
        }

    }

}
