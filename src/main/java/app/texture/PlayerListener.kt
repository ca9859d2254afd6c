/*
 * Higher-level playback callbacks that a controller forwards to its owner on the UI thread. Render
 * errors arrive split into onError and onBitmapError, and completion arrives as
 * onPlayStateChanged.
 */
package app.texture

import androidx.annotation.UiThread
import sg.bigo.fast_image_v2.TextureRenderErrCode

interface PlayerListener {
    @UiThread
    fun onStart()

    @UiThread
    fun onFrame(
            firstFrame: Boolean,
            frameIndex: Int,
            totalFrame: Int,
            loopPlayed: Int,
            totalDuration: Long
    )

    @UiThread
    fun onLoop(loopPlayed: Int)

    @UiThread
    fun onError(
            curFrameIndex: Int,
            totalFrame: Int,
            errorCode: TextureRenderErrCode,
            errMsg: String?)

    @UiThread
    fun onPlayStateChanged(singleFrame: Boolean)

    @UiThread
    fun onBitmapError(curFrameIndex: Int, totalFrame: Int)

}
