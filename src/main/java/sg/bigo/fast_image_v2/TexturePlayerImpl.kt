/*
 * Plays a decoded animated image frame by frame onto a render target, using a shared executor.
 * play, pause, resume and stop change the state under the lock and queue renderTask when none is
 * pending. renderTask fetches the next bitmap and passes it to the render target. The target's
 * success callback counts frames and loops, settles the next state, schedules the next frame after
 * the frame duration, and posts listener events to the main handler. The state, the counters and
 * the pending flag are shared between caller threads and the executor.
 */
package sg.bigo.fast_image_v2

import app.texture.DecodedImage
import app.texture.executor
import app.texture.isRunningState
import app.texture.mainHandler
import app.texture.PlayParams
import app.texture.PlayerEvents
import app.texture.RenderTarget
import app.texture.TextureKey
import app.texture.TexturePlayer
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class TexturePlayerImpl(key: TextureKey, private val pipe: DecodedImage, render: RenderTarget) : TexturePlayer {
    // One lock object shared by every player
    private val lock: Any = TexturePlayerImpl::class.java

    private var started = false

    private var loopCount = 0

    private var frameCount = 0

    private var frameLimit = 0

    /**
     * True while renderTask is queued. The task clears it when it starts, so play, resume and stop
     * add at most one task between runs.
     */
    private var renderScheduled = false

    private var playMode = PlayMode.REPEAT

    override var state: TexturePlayerState = TexturePlayerState.INIT
        private set

    /**
     * Set by play so that the next successful frame reports onStart exactly once.
     */
    private var needsStartCallback = true

    /**
     * Held weakly so the player does not keep the listener alive; only one listener is kept, and
     * each addListener replaces it.
     */
    private var listenerRef: WeakReference<PlayerEvents> = WeakReference(null)

    /**
     * Runs after a frame has been rendered. A loop is counted when the frame shown was the last
     * one, for example index 9 of 10 frames. A running player schedules the next frame unless the
     * frame limit or the end of a single loop is reached, and in that case it finishes. A stopped
     * player reports interrupted, or finished if the end was reached anyway. All flags are
     * computed first and then delivered together on the main thread.
     */
    private val successCallback: () -> Unit = {
        var isFirst = false
        var triggerLoopListener = false
        var triggerPlayFinishedListener = false
        val triggerPlayStartedListener = needsStartCallback
        var triggerPlayInterruptedListener = false
        needsStartCallback = false
        if (!started) {
            started = !started
            isFirst = true
        }
        val curFrameIndex = pipe.getCurrentFrameIndex()
        if (curFrameIndex == pipe.getFrameCount() - 1) {
            ++loopCount
            triggerLoopListener = true
        }
        ++frameCount
        if (state == TexturePlayerState.STOPPING) {
            state = TexturePlayerState.STOPPED
        }
        if (state.isRunningState()) {
            if (!isFrameLimitReached() && !isSingleLoopEnd()) {
                scheduleRender()
            } else {
                triggerPlayFinishedListener = true
                state = TexturePlayerState.STOPPED
            }
        } else if (!isFrameLimitReached() && !isSingleLoopEnd()) {
            triggerPlayInterruptedListener = true
        } else {
            triggerPlayFinishedListener = true
        }
        val listener = listenerRef.get()
        if (listener != null) {
            mainHandler.post {
                if (triggerPlayStartedListener) {
                    listener.onStart()
                }
                listener.onFrame(isFirst, curFrameIndex, pipe.getFrameCount(), loopCount, pipe.getDurationMs())
                if (triggerLoopListener) {
                    listener.onLoop(loopCount)
                }
                if (triggerPlayFinishedListener) {
                    listener.onComplete()
                }
                if (triggerPlayInterruptedListener) {
                    listener.onStopped()
                }
            }
        }
    }

    /**
     * Forwards render failures to the listener on the main thread, together with the current frame
     * position.
     */
    private val errorCallback: (TextureRenderErrCode, String?) -> Unit = { errCode, errMsg ->
        val listener = listenerRef.get()
        if (listener != null) {
            mainHandler.post {
                listener.onRenderError(pipe.getCurrentFrameIndex(), pipe.getFrameCount(), errCode, errMsg)
            }
        }
    }

    private fun isFrameLimitReached(): Boolean {
        // A limit of 0 means no limit. With a limit of 30, playback ends once the 30th frame since
        // play has been rendered.
        return frameLimit != 0 && frameCount >= frameLimit
    }

    private fun isSingleLoopEnd(): Boolean {
        // In SINGLE mode, playback ends when the frame count is a whole multiple of the image's
        // frame count, for example after 10 frames of a 10-frame image.
        return playMode == PlayMode.SINGLE && frameCount % pipe.getFrameCount() == 0
    }

    private val renderTask: Runnable = Runnable {
        synchronized(lock) {
            // Cleared first so that calls made during or after this run can queue a new task.
            renderScheduled = false
            if (state == TexturePlayerState.PAUSED || state == TexturePlayerState.STOPPED) {
                return@Runnable
            }
            // A pending stop rewinds the counters and the image before drawing.
            if (state == TexturePlayerState.STOPPING) {
                loopCount = 0
                frameCount = 0
                pipe.resetFrame()
            }
            val bitmap = pipe.getNextBitmap()
            // A missing or zero-sized bitmap is reported as BITMAP_GET_ERROR, and no further task
            // is queued.
            if (bitmap != null && bitmap.height != 0 && bitmap.width != 0) {
                render.render(bitmap, successCallback, errorCallback)
            } else {
                val listener = listenerRef.get()
                if (listener != null) {
                    mainHandler.post {
                        listener.onRenderError(pipe.getCurrentFrameIndex(), pipe.getFrameCount(), TextureRenderErrCode.BITMAP_GET_ERROR, if (pipe.isClosed()) "pipe is closed" else "pipe get frame error")
                    }
                }
            }
        }
    }

    /**
     * With immediate set, the task runs at once; otherwise it waits one frame duration taken from
     * the image.
     */
    fun scheduleRender(immediate: Boolean = false) {
        renderScheduled = true
        if (immediate) executor.execute(renderTask)
        else executor.schedule(renderTask, pipe.getFrameDurationMs().toLong(), TimeUnit.MILLISECONDS)
    }

    override fun removeListener(listener: PlayerEvents) {
        listenerRef = WeakReference(null)
    }

    override fun addListener(listener: PlayerEvents) {
        listenerRef = WeakReference(listener)
    }

    fun currentState(): TexturePlayerState {
        return state
    }

    /**
     * Read on the next frame check; a maxFrame of 0 disables the limit.
     */
    override fun setParams(playConfig: PlayParams) {
        frameLimit = playConfig.maxFrame
        playMode = playConfig.playMode
    }

    /**
     * Restarts from the first frame with the counters reset, whatever the current state.
     */
    override fun play() {
        synchronized(lock) {
            state = TexturePlayerState.PLAYING
            frameCount = 0
            loopCount = 0
            pipe.resetFrame()
            needsStartCallback = true
            if (!renderScheduled) scheduleRender(true)
        }
    }

    override fun pause() {
        synchronized(lock) {
            // Only acts from PLAYING; the queued task then returns without drawing.
            if (state == TexturePlayerState.PLAYING) {
                state = TexturePlayerState.PAUSED
            }
        }
    }

    override fun resume() {
        synchronized(lock) {
            // Continues without resetting the counters. It is refused once the frame limit has
            // been hit, so only play restarts a finished limited run.
            if ((state == TexturePlayerState.PAUSED || state == TexturePlayerState.STOPPED || state == TexturePlayerState.INIT)
                && !isFrameLimitReached()) {
                state = TexturePlayerState.PLAYING
                if (!renderScheduled) scheduleRender(true)
            }
        }
    }

    override fun stop() {
        synchronized(lock) {
            // Acts on a running or paused player, or on a stopped one that is not on frame 0. A
            // STOPPING player, or a STOPPED one already at index 0, is left alone.
            if (state != TexturePlayerState.STOPPING && state != TexturePlayerState.STOPPED || state == TexturePlayerState.STOPPED && pipe.getCurrentFrameIndex() > 0) {
                state = TexturePlayerState.STOPPING
                if (!renderScheduled) {
                    scheduleRender(true)
                }
            }
        }
    }
}
