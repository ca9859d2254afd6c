/*
 * Adapts a TexturePlayer to the PlayController interface. On construction it pushes play params
 * taken from the config and registers an internal PlayerEvents adapter, which forwards each player
 * event to overridable hooks that relay it to a PlayerListener. Subclasses supply start() and
 * isSingleFrame() and may replace the hooks. The paused flag records only pauses made by the app
 * lifecycle, so a RESUMED event resumes those and leaves a caller's own pause alone.
 */
package app.texture

import sg.bigo.fast_image_v2.FlutterAppLifecycleState
import sg.bigo.fast_image_v2.PlayMode
import sg.bigo.fast_image_v2.TextureRenderErrCode
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePlayerController(
    protected val player: TexturePlayer,
    private val listener: PlayerListener,
    protected val controllerConfig: PlayerConfig,
) : PlayController {

    /**
     * Kept in a field so release() hands removeListener the same object that init registered.
     */
    private val callbacks = object : PlayerEvents {
        override fun onFrame(
            firstFrame: Boolean,
            frameIndex: Int,
            totalFrame: Int,
            loopPlayed: Int,
            totalDuration: Long
        ) = this@BasePlayerController.onFrame(
            firstFrame,
            frameIndex,
            totalFrame,
            loopPlayed,
            totalDuration
        )

        override fun onStart() = this@BasePlayerController.onStart()

        override fun onLoop(loopPlayed: Int) = this@BasePlayerController.onLoop(loopPlayed)

        override fun onComplete() = this@BasePlayerController.onComplete()

        override fun onStopped() = this@BasePlayerController.onStopped()

        override fun onRenderError(
            curFrameIndex: Int,
            totalFrame: Int,
            errorCode: TextureRenderErrCode,
            errMsg: String?
        ) =
            this@BasePlayerController.onRenderError(curFrameIndex, totalFrame, errorCode, errMsg)

    }

    /**
     * True only while a lifecycle PAUSED has paused a playing player and no RESUMED has followed;
     * explicit pause() and resume() calls never change it.
     */
    private val paused = AtomicBoolean(false)

    /**
     * For example, isPlayOnce true with maxPlayFrame 0 gives SimplePlayParams(0, SINGLE), and
     * isPlayOnce false gives REPEAT.
     */
    init {
        player.setParams(
            SimplePlayParams(
                controllerConfig.maxPlayFrame,
                if (controllerConfig.isPlayOnce) PlayMode.SINGLE else PlayMode.REPEAT
            )
        )
        player.addListener(callbacks)
    }

    override fun resume() {
        player.resume()
    }

    override fun onLifecycleChanged(state: FlutterAppLifecycleState) {
        when (state) {
            FlutterAppLifecycleState.RESUMED -> {
                // compareAndSet resumes once per lifecycle pause; a second RESUMED, or one with no
                // earlier lifecycle pause, does nothing.
                if (paused.compareAndSet(true, false)) {
                    player.resume()
                }
            }

            FlutterAppLifecycleState.PAUSED -> {
                // Only a playing player is paused and flagged; if it was already paused or
                // stopped, the flag stays false and the later RESUMED will not start it.
                if (player.state.isRunningState() && paused.compareAndSet(false, true)) {
                    player.pause()
                }
            }

            else -> {
            }
        }
    }

    override fun pause() {
        player.pause()
    }

    override fun release() {
        player.removeListener(callbacks)
    }

    override fun stop() {
        player.stop()
    }

    protected open fun onFrame(
        firstFrame: Boolean,
        frameIndex: Int,
        totalFrame: Int,
        loopPlayed: Int,
        totalDuration: Long
    ) {
        listener.onFrame(firstFrame, frameIndex, totalFrame, loopPlayed, totalDuration)
    }


    protected open fun onComplete() {
        // Completion reaches the listener as a play-state change carrying the subclass's
        // isSingleFrame value, false from SinglePlayController and true from NoOpPlayController.
        listener.onPlayStateChanged(isSingleFrame())
    }

    protected open fun onStopped() {
    }

    protected open fun onStart() {
        listener.onStart()
    }

    protected abstract fun isSingleFrame(): Boolean

    protected open fun onRenderError(
        curFrameIndex: Int,
        totalFrame: Int,
        errorCode: TextureRenderErrCode,
        errMsg: String?
    ) {
        // Only these two codes reach the listener; other codes, such as STILL_RENDERING or
        // ALREADY_DISPOSE from TextureRenderer, stop here.
        when (errorCode) {
            TextureRenderErrCode.BITMAP_GET_ERROR -> {
                listener.onBitmapError(curFrameIndex, totalFrame)
            }
            TextureRenderErrCode.RENDER_ERROR_OCCUR -> {
                listener.onError(curFrameIndex, totalFrame, errorCode, errMsg)
            }
            else -> {
                // do nothing
            }
        }
    }

    protected open fun onLoop(loopPlayed: Int) {
        listener.onLoop(loopPlayed)
    }
}
