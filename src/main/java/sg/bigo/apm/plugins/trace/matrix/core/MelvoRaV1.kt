/*
 * Measures main-thread frames by chaining callbacks. In foreground, doFrame reposts itself through
 * Choreographer every 300 ms; in background, run re-queues itself through ChoreographerEx. Each
 * doFrame that has a baseline reports the wall time and thread CPU time since the previous
 * doFrame, then calls notifyFrame. start registers appStateHandler, which switches between the two
 * chains and resets the baseline.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.TargetApi
import android.os.Build
import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import app.melvora.FrameStat
import app.log.LogFacade
import app.utils.ActivityLifecycleAdapter
import app.utils.AppUtils

/**
 * 基于 Choreographer.FrameCallback 的帧监控
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class MelvoRaV1 : AbstractMelvoRa(), Choreographer.FrameCallback, Runnable {

    // 是否开启
    private var started = false

    // APP 后台
    private var inBackground = false

    // 上一帧的时间
    private var lastFrameTime = 0L

    // 上一帧的线程 cpu 时间
    private var lastThreadTime = 0L

    // APP 在后台 run 回调次数
    private var frameCount = 0

    // 是否已经警告过后台仍在 doFrame
    private var animationWarned = false

    // 一帧的状态
    private val frameStat = FrameStat(0L, 0L, 0L)

    /**
     * 反射拿到 Choreographer 的锁、队列及 addCallbackLocked 方法
     */
    private val choreographerEx: ChoreographerEx? by lazy {
        ChoreographerEx.create()
    }

    /**
     * 在 mCallbackQueue 执行
     */
    override fun run() {
        // Only the background chain works here; in foreground it returns without re-queueing, so
        // any callback queued from start ends at once.
        if (!started || !inBackground) {
            return
        }
        doFrame(0)
        if (inBackground) {
            frameCount++
            // 下一帧刷新 回调
            choreographerEx?.addFrameCallback(this, 16L)
            // More than 120 background callbacks since the last onForeground log a single warning;
            // onForeground clears both the counter and the flag.
            if (!animationWarned && frameCount > 120) {
                animationWarned = true
                LogFacade.error(TAG, "still doFrame in background, maybe animation not pause")
            }
        }
    }

    /**
     * 每 300ms 执行一次，统计上一帧到本帧的耗时
     */
    override fun doFrame(frameTimeNanos: Long) {
        if (!started) {
            return
        }
        val now = SystemClock.uptimeMillis()
        val nowCpu = SystemClock.currentThreadTimeMillis()
        // 第一帧是无法统计的
        val lastFrameStat = if (lastFrameTime > 0) {
            // Reuses one FrameStat instance, so listeners get the same object each time. For
            // example, lastFrameTime 1000 and now 1300 with thread time going from 40 to 55 give
            // costMs 300 and cpuCostMs 15.
            frameStat.apply {
                frameTime = lastFrameTime
                costMs = now - lastFrameTime
                cpuCostMs = nowCpu - lastThreadTime
            }
        } else {
            null
        }

        if (lastFrameStat != null) {
            // This o call uses the same id as the i call made by the previous doFrame, closing
            // that span; it is skipped when there is no baseline.
            AppMethodBeat.o(1048574)
            notifyFrameStat(lastFrameStat)
        }
        AppMethodBeat.i(1048574)
        notifyFrame()

        // The baseline is set after notifying, so time spent in listeners counts toward the next
        // frame's cost.
        lastFrameTime = now
        lastThreadTime = nowCpu

        try {
            // In background the 300 ms chain is not renewed, and run drives the frames instead.
            if (!inBackground) {
                // 下一帧刷新 回调
                Choreographer.getInstance().postFrameCallbackDelayed(this, 300)
            }
        } catch (e: Throwable) {
            LogFacade.error(TAG, "postFrameCallback failed: " + e.message)
        }
    }

    /**
     * 项目启动调用方法
     */
    override fun start() {
        if (started) {
            //已经开启了
            return
        }
        started = true
        inBackground = AppUtils.isInBackground()

        //注册前后台
        AppUtils.registerLifecycleCallbacks(appStateHandler)
        //前台启动
        try {
            if (!inBackground) {
                Choreographer.getInstance().postFrameCallbackDelayed(this, 0)
            }
        } catch (e: Throwable) {
            LogFacade.error(TAG, "postFrameCallback failed: " + e.message)
        }

        // Queued even in foreground, where run returns at once, so this only starts the background
        // chain when the app launches in background.
        choreographerEx?.addFrameCallback(this, 0)
    }

    override fun stop() {
        if (!started) {
            return
        }
        started = false

        lastFrameTime = 0L
        lastThreadTime = 0L
        AppUtils.unregisterLifecycleCallbacks(appStateHandler)
    }

    private val appStateHandler: ActivityLifecycleAdapter = object : ActivityLifecycleAdapter() {
        override fun onForeground() {
            inBackground = false
            frameCount = 0
            animationWarned = false

            if (started && !inBackground) {
                try {
                    //注册下一帧
                    Choreographer.getInstance().postFrameCallbackDelayed(this@MelvoRaV1, 0)
                } catch (e: Throwable) {
                    LogFacade.error(TAG, "postFrameCallback failed: " + e.message)
                }
            }

            // 通知前台
            notifyBackgroundChanged(false)
        }

        override fun onBackground() {
            inBackground = true
            // Resetting the baseline keeps the gap while switching chains from being reported as
            // one long frame.
            lastFrameTime = 0L
            lastThreadTime = 0L

            try {
                // 清除回调
                Choreographer.getInstance().removeFrameCallback(this@MelvoRaV1)
            } catch (e: Throwable) {
                LogFacade.error(TAG, "removeFrameCallback failed: " + e.message)
            }

            // 下一帧刷新 回调
            choreographerEx?.addFrameCallback(this@MelvoRaV1, 16L)

            notifyBackgroundChanged(true)
        }
    }
}
