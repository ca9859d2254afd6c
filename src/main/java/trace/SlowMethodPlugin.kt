package trace

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.melvora.FrameListener
import app.melvora.FrameStat
import app.monitor.PluginEvents
import app.utils.AppUtils
import app.utils.StackTraceFormatter
import plugin.Plugin
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat
import sg.bigo.apm.plugins.trace.matrix.core.MelvoRaHolder

/**
 * Finds slow work on the main thread. It follows the frames (MelvoRaHolder): when a frame is still
 * running thresholdMs after it started, the main thread's stack is taken, and when that frame
 * ends it is reported as a SlowMethodStat with its cost.
 */
class SlowMethodPlugin(private val thresholdMs: Long = 700L) : Plugin(), FrameListener {

    private val watchdog: Handler by lazy {
        Handler(HandlerThread("slow-method-watchdog").apply { start() }.looper)
    }

    @Volatile
    private var inBackground = false

    @Volatile
    private var capturedStack: Array<StackTraceElement>? = null

    private val captureTask = Runnable {
        capturedStack = Looper.getMainLooper().thread.stackTrace
    }

    override fun getName(): String = "SlowMethodPlugin"

    override fun isSupported(context: Context): Boolean = true

    override fun execute() {
        val monitor = MelvoRaHolder.instance
        monitor.addObserver(this)
        monitor.start()
    }

    override fun onFrameStart() {
        capturedStack = null
        watchdog.removeCallbacks(captureTask)
        watchdog.postDelayed(captureTask, thresholdMs)
    }

    override fun onFrameStat(frameStat: FrameStat) {
        watchdog.removeCallbacks(captureTask)
        val stack = capturedStack ?: return
        capturedStack = null
        if (frameStat.costMs < thresholdMs) {
            return
        }
        val primary = stack.copyOfRange(0, minOf(PRIMARY_DEPTH, stack.size))
        val stat = SlowMethodStat().apply {
            stackCost = frameStat.costMs
            stackKey = StackTraceFormatter.stackHash(stack)
            cpuUsage = if (frameStat.costMs > 0) "${frameStat.cpuCostMs * 100 / frameStat.costMs}%" else "0%"
            scene = AppUtils.getCurrentActivityName()
            primaryStack = StackTraceFormatter.formatStack(primary)
            traceStack = StackTraceFormatter.formatStack(stack)
            stackSize = stack.size
            stackFilterCount = stack.size - primary.size
            isForeground = !inBackground
            frameTime = frameStat.frameTime
        }
        PluginEvents.report(SlowMethodPlugin::class.java, stat)
    }

    override fun onForegroundChanged(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    private companion object {
        const val PRIMARY_DEPTH = 8
    }
}
