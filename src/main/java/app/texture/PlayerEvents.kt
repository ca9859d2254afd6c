/*
 * Callbacks that a TexturePlayer delivers to registered listeners, all marked for the UI thread:
 * start, each frame with its index, loop and duration counters, loop, completion, stop and render
 * errors.
 */
package app.texture

import androidx.annotation.UiThread
import sg.bigo.fast_image_v2.TextureRenderErrCode

interface PlayerEvents {

    @UiThread
    fun onStart()

    @UiThread
    fun onFrame(
            firstFrame: Boolean,
            frameIndex: Int,
            totalFrame: Int,
            loopPlayed: Int,
            totalDuration: Long)

    @UiThread
    fun onComplete()

    @UiThread
    fun onLoop(loopPlayed: Int)

    @UiThread
    fun onStopped()

    @UiThread
    fun onRenderError(
            curFrameIndex: Int,
            totalFrame: Int,
            errorCode: TextureRenderErrCode,
            errMsg: String?)
}
