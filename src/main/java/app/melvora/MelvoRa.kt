/*
 * Measures main-thread frame timing with a runnable. The runnable re-posts itself through a
 * reflected queue method (under callbackQueueLock) for about 16 ms later, and reports each
 * interval between consecutive runs as a FrameStat. While the app is in foreground, a separate
 * Choreographer frame callback is also requested every 300 ms. Lifecycle callbacks flip the
 * background state. Going to background cancels that callback and hands visibility checks to a
 * ViewRootChecker, while coming back forces a new request. start seeds the chain, and after stop
 * the next run returns early without re-posting, which ends the chain.
 */
package app.melvora

import android.annotation.TargetApi
import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import app.log.LogFacade
import app.utils.ActivityLifecycleAdapter
import app.utils.AppUtils
import sg.bigo.apm.plugins.trace.matrix.core.AbstractMelvoRa
import sg.bigo.apm.plugins.trace.matrix.core.createViewVisibilityChecker
import java.lang.reflect.Method

@TargetApi(16)
class MelvoRa(
    private val choreographer: Choreographer,
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueueMethod: Method
) : AbstractMelvoRa(), Runnable {

    private companion object {
        const val TAG = "MelvoRa"
    }

    private var started = false
    @Volatile
    private var inBackground = false
    @Volatile
    private var frameScheduled = false

    /**
     * Uptime at the start of the previous run. A value of 0 means there was no previous run since
     * start or stop, so no FrameStat is produced.
     */
    @Volatile
    private var lastFrameTimeMs = 0L
    private var lastThreadTimeMs = 0L
    private var backgroundFrameCount = 0

    /**
     * Thanks to the < 3 test, createViewVisibilityChecker is called at most twice, on the first
     * two background switches that still find checker null.
     */
    private var retryCount = 0
    private var stillDrawingWarned = false
    private var checker: ViewRootChecker? = null
    /**
     * Reused for every report, so listeners receive the same mutable object and must copy any
     * values they keep.
     */
    private val currentFrameStat = FrameStat(0L, 0L, 0L)

    private val appStateListener = object : ActivityLifecycleAdapter() {
        override fun onForeground() {
            inBackground = false
            backgroundFrameCount = 0
            stillDrawingWarned = false
            if (started) {
                // force lets the request through even if frameScheduled is still set.
                requestFrame(0, true)
            }
            // Drops a pending close of the dispatch window that checkFrameStall scheduled while in
            // background.
            checker?.cancel()
            notifyBackgroundChanged(false)
        }

        override fun onBackground() {
            inBackground = true
            cancelScheduledFrame()
            if (checker == null && ++retryCount < 3) {
                checker = createViewVisibilityChecker()
            }
            checker?.captureViewRootImpl()
            notifyBackgroundChanged(true)
        }
    }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Cleared first so that requestFrame below is not blocked by its own pending-callback
            // check.
            frameScheduled = false
            if (started && !inBackground) {
                requestFrame(300)
            }
        }
    }

    override fun run() {
        dispatchFrame()
    }

    private fun dispatchFrame() {
        if (!started) return
        val curTimeMs = SystemClock.uptimeMillis()
        val curThreadTimeMs = SystemClock.currentThreadTimeMillis()
        // Example: with lastFrameTimeMs 1000 and now 1034, the stat reports frameTime 1000 and
        // costMs 34, the wall time since the previous run began. cpuCostMs is this thread's CPU
        // time over the same span.
        val frameStat = if (lastFrameTimeMs > 0) {
            currentFrameStat.apply {
                frameTime = lastFrameTimeMs
                costMs = curTimeMs - lastFrameTimeMs
                cpuCostMs = curThreadTimeMs - lastThreadTimeMs
            }
        } else null
        frameStat?.run {
            // Closes the dispatch window opened at the end of the previous run before listeners
            // see the stat; it is reopened below for the next interval.
            AppMethodBeat.o(AppMethodBeat.METHOD_ID_DISPATCH)
            notifyFrameStat(this)
        }
        checkBackgroundFrames()
        AppMethodBeat.i(AppMethodBeat.METHOD_ID_DISPATCH)
        notifyFrame()
        // queue the next run about one frame (16 ms) ahead
        postToChoreographerQueue(this, curTimeMs + 16)
        // This is the start time of this run, so the next interval also covers the listener work
        // done here.
        lastFrameTimeMs = curTimeMs
        lastThreadTimeMs = curThreadTimeMs
    }

    private fun checkBackgroundFrames() {
        if (inBackground) {
            // Warns once, on the 121st background run; both the count and the flag reset on
            // foreground.
            if (++backgroundFrameCount > 120 && !stillDrawingWarned) {
                stillDrawingWarned = true
                LogFacade.error(TAG, "still doFrame in background, maybe animation not pause")
            }
            checker?.checkFrameStall()
        }
    }

    private fun postToChoreographerQueue(frameCallback: Runnable, delayTimeMs: Long) {
        try {
            synchronized(callbackQueueLock) {
                addAnimationQueueMethod.invoke(animationQueue, delayTimeMs, frameCallback, null)
            }
        } catch (t: Throwable) {
            LogFacade.error(TAG, "addFrameCallback failed: ${t.message}")
        }
    }

    override fun start() {
        if (started) {
            return
        }
        started = true
        inBackground = AppUtils.isInBackground()
        AppUtils.registerLifecycleCallbacks(appStateListener)
        // The first run is due immediately; it reports nothing because lastFrameTimeMs is still 0.
        postToChoreographerQueue(this, SystemClock.uptimeMillis())
        requestFrame(0)
    }

    override fun stop() {
        if (!started) {
            return
        }
        started = false
        // Zeroed so that a later start does not report an interval spanning the stopped time.
        lastFrameTimeMs = 0
        lastThreadTimeMs = 0
        cancelScheduledFrame()
        AppUtils.unregisterLifecycleCallbacks(appStateListener)
    }

    private fun requestFrame(delay: Long, force: Boolean = false) {
        // A stopped monitor always blocks the request; without force, a pending callback or
        // background state also blocks it.
        if (!started || !force && (frameScheduled || inBackground)) return
        frameScheduled = true
        choreographer.postFrameCallbackDelayed(frameCallback, delay)
    }

    private fun cancelScheduledFrame() {
        choreographer.removeFrameCallback(frameCallback)
        frameScheduled = false
    }
}
