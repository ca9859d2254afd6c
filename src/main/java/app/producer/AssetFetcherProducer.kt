/*
 * Produces an InputStream by opening the request URI's path as an Android asset through
 * SVGAManager's shared context. The optional listener hears start, success and final-producer
 * events first, and then the consumer gets progress 100 and the stream.
 */
package app.producer

import android.content.Context
import app.svga.control.ResourceSource
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.producer.ProducerContext
import java.io.InputStream

internal class AssetFetcherProducer : Producer<InputStream> {

    fun getProducerName(): String = "AssetFetcherProducer"

    override fun produceResults(consumer: Consumer2<InputStream>, context: ProducerContext) {

        val listener: ProducerListener? = context.producerListener
        val producerName: String = getProducerName()
        listener?.onProducerStart(context.mId, producerName)

        val context2: Context = SVGAManager.sContext
        val path: String = toAssetPath(context.svgaRequest)
        // A URI path such as "/anim/a.svga" is opened as "anim/a.svga". An IOException from open
        // is not caught here, so it leaves produceResults without an onFailure call.
        val inputStream: InputStream = context2.assets.open(path)

        listener?.onProducerFinishWithSuccess(context.mId, producerName, null)
        listener?.onUltimateProducerReached(context.mId, producerName, true)

        consumer.onProgressUpdate(100)
        consumer.onNewResult(inputStream)

    }

    // Asset paths are given without the leading slash of the URI path
    private fun toAssetPath(request: ResourceSource): String = request.uri.path!!.substring(1)

    override fun close() {

    }

}
