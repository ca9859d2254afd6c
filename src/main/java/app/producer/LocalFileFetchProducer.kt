/*
 * Opens the request URI as a local file: the URI string is parsed into java.net.URI, turned into a
 * File and read with FileInputStream. Progress 100 is sent before the open is tried. On success
 * the listener hears success and final-producer events before the consumer gets the stream. An
 * IOException, such as FileNotFoundException for a missing file, is reported as a failure to both.
 */
package app.producer

import app.svga.control.ResourceSource
import com.opensource.svgaplayer.producer.ProducerContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI

internal class LocalFileFetchProducer : Producer<InputStream> {

    fun getProducerName(): String = "LocalFileFetchProducer"

    override fun produceResults(consumer: Consumer2<InputStream>, context: ProducerContext) {

        val listener: ProducerListener? = context.producerListener
        val producerName: String = getProducerName()
        listener?.onProducerStart(context.mId, producerName)

        val request: ResourceSource = context.svgaRequest
        consumer.onProgressUpdate(100)

        try {

            // File(URI) accepts only an absolute file: URI and otherwise throws
            // IllegalArgumentException, which the IOException catch does not handle.
            val inputStream: InputStream = FileInputStream(File(URI(request.uri.toString())))
            listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
            listener?.onUltimateProducerReached(context.mId, producerName, true)
            consumer.onNewResult(inputStream)

        } catch (e: IOException) {
            listener?.onProducerFinishWithFailure(context.mId, producerName, e, null)
            consumer.onFailure(e)
        }

    }

    override fun close() {

    }

}
