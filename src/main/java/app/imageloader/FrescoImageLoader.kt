/*
 * Loads images through the Fresco pipeline for BitmapLoader and wraps each final result as an
 * AnimatedDecodedImage or a StaticDecodedImage. Every request gets its own CacheHitListener, whose
 * flag becomes the decoded image's cache marker. In-flight data sources are kept in a map keyed by
 * url so that cancelLoad can close them. Both callback paths remove and close their source once
 * they report.
 */
package app.imageloader

import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.request.ImageRequestBuilder
import app.texture.BitmapLoader
import app.texture.DecodedImage
import java.util.concurrent.ConcurrentHashMap

class FrescoImageLoader : BitmapLoader {
    /**
     * Only one source per url is kept; starting a second load for the same url replaces the entry.
     */
    val sources = ConcurrentHashMap<String, DataSource<CloseableReference<CloseableImage>>>()

    override fun loadBitmap(
        url: String,
        onSuccess: (DecodedImage) -> Unit,
        onError: (String, Throwable?) -> Unit
    ) {
        val uri =  when {
            url.startsWith("asset://") -> {
                // Fresco can't use the parsed uri of a Flutter asset, so the asset path goes into the path by hand
                Uri.Builder().path(url.removePrefix("asset://")).scheme("asset").build()
            }
            else -> Uri.parse(url)
        }

        val listener = CacheHitListener()
        val request = ImageRequestBuilder.newBuilderWithSource(uri).build()
        val imagePipeline = Fresco.getImagePipeline()
        val dataSource = imagePipeline.fetchDecodedImage(request, null, listener)
        sources[url] = dataSource
        // Callbacks run on Fresco's UI-thread executor, so onSuccess and onError are invoked on
        // the main thread.
        dataSource.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                onError.invoke("bitmap get error", dataSource.failureCause)
                sources.remove(url)
                dataSource.close()
            }

            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // Intermediate results are ignored; only the final result is wrapped.
                if (!dataSource.isFinished) {
                    return
                }
                val imageRef = dataSource.result
                // A null reference or any other image type invokes neither onSuccess nor onError.
                when (imageRef?.get()) {
                    is CloseableAnimatedImage -> {
                        onSuccess.invoke(
                            AnimatedDecodedImage(
                                url,
                                imageRef.clone() as CloseableReference<CloseableAnimatedImage>,
                                listener.isCachedValueFound()
                            )
                        )
                    }
                    is CloseableStaticBitmap -> {
                        onSuccess.invoke(
                            StaticDecodedImage(
                                url,
                                imageRef.clone() as CloseableReference<CloseableStaticBitmap>,
                                listener.isCachedValueFound()
                            )
                        )
                    }
                }
                // Releases this method's reference; the image stays alive through the clone passed
                // to onSuccess.
                CloseableReference.closeSafely(imageRef)
                sources.remove(url)
                dataSource.close()
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    override fun cancelLoad(url: String) {
        // Does nothing when no load for this url is in flight.
        sources.remove(url)?.close()
    }
}
