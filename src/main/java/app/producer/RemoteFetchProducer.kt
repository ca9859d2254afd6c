/*
 * Downloads a resource through the Fetcher and stores the response in the disk cache. Downstream
 * receives a StreamSource read back from that cache, not the network stream. produceResults starts
 * the fetch with a FetchCallback, which relays progress and failures. On a response, the callback
 * queues a WriteToDiskTask on ioExecutors, so the write and the read-back run off the callback
 * thread. close cancels only the handle of the latest fetch.
 */
package app.producer

import app.svga.control.CacheKey
import com.opensource.svgaplayer.disk.DiskCache
import com.opensource.svgaplayer.disk.StreamSource
import com.opensource.svgaplayer.producer.ProducerContext
import com.opensource.svgaplayer.producer.StreamNotFoundException
import com.opensource.svgaplayer.remote.FetchHandle
import com.opensource.svgaplayer.remote.FetchListener
import com.opensource.svgaplayer.remote.Fetcher
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.Executor

/**
 * 远程拉取producer
 *
 * 远程成功之后写入disk cache成功后，继续传递给下一个消费之
 * 若是，写入失败。则直接返回失败
 */
class RemoteFetchProducer(
    private val diskCache: DiskCache,
    private val ioExecutors: Executor,
    private val uiExecutors: Executor,
    private val fetcher: Fetcher
) : Producer<StreamSource> {


    /**
     * Every produceResults call overwrites this, so close can no longer reach earlier fetches on
     * the same instance.
     */
    private var fetchHandle: FetchHandle? = null

    val producerName: String = "RemoteFetchProducer"
    override fun produceResults(
        consumer: Consumer2<StreamSource>,
        context: ProducerContext
    ) {
        val listener: ProducerListener? = context.producerListener
        listener?.onProducerStart(context.mId, producerName)
        val fetchCallback: FetchListener =
            FetchCallback(
                listener,
                context,
                producerName,
                consumer
            )
        fetchHandle = this.fetcher.fetch(context, fetchCallback)
    }

    override fun close() {
        this.fetchHandle?.close()
    }


    /**
     * It is an inner class so that it and its task can use the outer producerName, diskCache and
     * ioExecutors.
     */
    inner class FetchCallback(
        private val listener: ProducerListener?,
        private val context: ProducerContext,
        private val name: String,
        private val consumer: Consumer2<StreamSource>
    ) : FetchListener {

        /**
         * The listener hears of the failure before the consumer does.
         */
        override fun onFailure(throwable: Throwable) {
            listener?.onProducerFinishWithFailure(context.mId, name, throwable, null)
            consumer.onFailure(throwable)
        }

        override fun onFetchStart(url: String?) {
            listener?.onProducerFinishWithMessage(context.mId, producerName, "onFetch start")
            consumer.onProgressUpdate(0)
        }

        /**
         * Progress reaches 100 as soon as the response arrives, before the disk write starts, so a
         * failure can still follow.
         */
        override fun onResponse(inputStream: InputStream?) {
            val cacheKey2 = context.cacheKey
            // 拉取完成 进度100
            consumer.onProgressUpdate(100)
            ioExecutors.execute(WriteToDiskTask(cacheKey2, inputStream))
        }

        override fun onProgress(progress: Int) {
            consumer.onProgressUpdate(progress)
        }

        inner class WriteToDiskTask(
            private val key: CacheKey?,
            private val inputStream: InputStream?
        ) : Runnable {
            override fun run() {
                // 进来就消费输入流
                // A failed write leaves nothing to read back, which fails the request below.
                runCatching { diskCache.streamFetcher.onResponse(key!!, inputStream!!) }
                // Success is judged only by whether the cache can now build a source for the key,
                // whatever the write did. key must be non-null, since this !! is outside
                // runCatching.
                val streamSource: StreamSource? =
                    diskCache.streamFetcher.createFetchState(key!!)

                if (streamSource != null) {
                    // 写入成功后，传递给下一个消费者
                    try {
                        // If downstream throws a StreamNotFoundException while consuming the
                        // source, it becomes a failure for this request. Other exceptions
                        // propagate out of run on the executor.
                        consumer.onNewResult(streamSource)
                        listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
                    } catch (exception: StreamNotFoundException) {
                        consumer.onFailure(exception)
                        listener?.onProducerFinishWithFailure(context.mId, producerName, exception, null)
                    }
                } else {
                    // 写入失败 直接返回onfailure
                    val exception = FileNotFoundException("RemoteFetchProducer can not find resource")
                    // This runs when the write failed or left no entry for the key, for example
                    // when a null stream made the !! throw inside runCatching.
                    consumer.onFailure(exception)
                    listener?.onProducerFinishWithFailure(context.mId, producerName, exception, null)
                }
            }

        }
    }

}
