/*
 * Wraps one Fresco static bitmap as a single-frame DecodedImage: every getNextBitmap call returns
 * the same underlying bitmap until close releases the reference, after which it returns null.
 */
package app.imageloader

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import app.texture.DecodedImage

class StaticDecodedImage(
    url: String,
    private val staticBitmapRef: CloseableReference<CloseableStaticBitmap>,
    private val isCache: Boolean
) : DecodedImage {
    private var closed = false
    /**
     * Read once at construction and still set after close, so the closed flag is what stops
     * getNextBitmap from returning it.
     */
    private var staticBitmap: CloseableStaticBitmap? = staticBitmapRef.get()

    /**
     * Reports a size of 0 if the reference held no bitmap.
     */
    override fun getWidth() = staticBitmap?.width ?: 0

    override fun getHeight() = staticBitmap?.height ?: 0

    override fun isSingleFrame() = true

    override fun getNextBitmap(): Bitmap? {
        return if (closed) null else staticBitmap?.underlyingBitmap
    }

    override fun close() {
        closed = true
        CloseableReference.closeSafely(staticBitmapRef)
    }

    override fun isClosed() = closed

    override fun getFrameDurationMs() = 0

    override fun getCurrentFrameIndex() = 0

    override fun getFrameCount() = 1

    /**
     * Nothing to reset, since there is only one frame.
     */
    override fun resetFrame() {

    }

    override fun isCache(): Boolean {
        return isCache
    }

    override fun getDurationMs(): Long {
        return 0
    }

    override fun getLoopCount(): Int {
        return 0
    }
}
