/*
 * Plays a Fresco animated image frame by frame as a DecodedImage. The constructor takes the image
 * reference, builds a drawable backend and a frame renderer over a Fresco frame cache, and
 * allocates one ARGB_8888 bitmap the size of the image. Each getNextBitmap call advances the frame
 * index, renders into that bitmap and returns it. resetFrame restarts the sequence, and close
 * releases the reference and clears the frame cache.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.Rect
import com.facebook.common.references.CloseableReference
import com.facebook.fresco.animation.bitmap.cache.FrescoFrameCache
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendFrameRenderer as FrameRenderer
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedFrameCache
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import app.texture.DecodedImage

class AnimatedDecodedImage(
    private val url: String,
    private val animatedImageRef: CloseableReference<CloseableAnimatedImage>,
    private val isCache: Boolean
) : DecodedImage {
    private var closed = false
    /**
     * Starts at -1 so the first getNextBitmap renders frame 0; resetFrame restores this value.
     */
    private var currentFrame = -1
    private val animatedImage = animatedImageRef.get()
    private val imageResult = animatedImage.imageResult
    private val frameCache = FrescoFrameCache(createFrameCache(), true)
    /**
     * A non-null imageResult is required here; the !! throws during construction otherwise.
     */
    private val backend = AnimatedDrawableBackendImpl(
        AnimatedDrawableUtil(),
        imageResult!!,
        Rect(0, 0, animatedImage.width, animatedImage.height),
        false
    )
    private val frameRenderer: FrameRenderer = FrameRenderer(frameCache, backend)
    private val frameCount = animatedImage.image?.frameCount ?: 0
    /**
     * One bitmap is reused for every frame, so a returned bitmap is overwritten by the next call.
     */
    private val bitmap: Bitmap = Bitmap.createBitmap(
        animatedImage.width,
        animatedImage.height,
        Bitmap.Config.ARGB_8888
    )
    private val loopCount = animatedImage.image?.loopCount ?: 0

    override fun getWidth() = animatedImage.width

    override fun getHeight() = animatedImage.height

    override fun isSingleFrame() = frameCount <= 1

    override fun getNextBitmap(): Bitmap? {
        if (closed) return null
        // Wraps the index: with 3 frames, successive calls render 0, 1, 2, 0, 1 and so on.
        if (++currentFrame == frameCount) {
            currentFrame = 0
        }
        frameRenderer.renderFrame(currentFrame, bitmap)
        return bitmap
    }

    override fun close() {
        closed = true
        CloseableReference.closeSafely(animatedImageRef)
        frameCache.clear()
    }

    override fun isClosed() = closed

    override fun getFrameDurationMs(): Int {
        // Before the first frame (index -1) or when out of range, this falls back to 16 ms.
        return if (currentFrame >= 0 && currentFrame < frameCount) {
            animatedImage.image?.frameDurations?.get(currentFrame) ?: FRAME_DURATION_MS
        } else {
            FRAME_DURATION_MS
        }
    }

    override fun getCurrentFrameIndex() = currentFrame

    override fun getFrameCount() = frameCount

    override fun resetFrame() {
        currentFrame = -1
    }

    override fun getDurationMs(): Long {
        return (animatedImage.image?.duration ?: 0).toLong()
    }

    override fun isCache(): Boolean {
        return isCache
    }

    override fun getLoopCount(): Int {
        return loopCount
    }

    companion object {
        private const val FRAME_DURATION_MS = 16
    }

    fun createFrameCache(): AnimatedFrameCache {
        // Frames go into Fresco's shared bitmap memory cache under a key built from the url hash,
        // so images loaded from the same url share that key.
        val cacheKey = AnimatedCacheKey(url.hashCode())
        return AnimatedFrameCache(
            cacheKey,
            ImagePipelineFactory.getInstance().bitmapCountingMemoryCache
        )
    }
}
