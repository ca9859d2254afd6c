package app.texture

import android.graphics.Bitmap

/**
 * A decoded image that a texture plays frame by frame: one frame for a static image, several
 * for an animated one. Closing it frees the decoded frames.
 */
interface DecodedImage {
    fun getWidth(): Int
    fun getHeight(): Int
    fun isSingleFrame(): Boolean
    /** The next frame to show; null once closed. */
    fun getNextBitmap(): Bitmap?
    fun close()
    fun isClosed(): Boolean
    /** How long the current frame stays on screen. */
    fun getFrameDurationMs(): Int
    /** -1 before the first frame. */
    fun getCurrentFrameIndex(): Int
    fun getFrameCount(): Int
    /** Back to before the first frame. */
    fun resetFrame()
    fun getDurationMs(): Long
    /** True when it came from the memory cache. */
    fun isCache(): Boolean
    /** 0 for endless. */
    fun getLoopCount(): Int
}
