/*
 * Analyzes heap dumps inside a JobIntentService and reports each result to HeapAnalyzeReceiver by
 * broadcast. startAnalysis and startClearAnalysis enqueue work, and onHandleWork either analyzes
 * the dump or reports it as disabled. In both cases a dump that is reached is deleted, and the
 * analyze count, strategy and issue id kept in OomPrefs are reset. Analysis tries strategies in
 * rising order, moving to the next one after an OutOfMemoryError and a wait for GC, and gives up
 * past strategy 2. The count is stored before an attempt and cleared only after it, so a run that
 * follows an unfinished one starts at a higher strategy or stops.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.JobIntentService
import app.util7.AppContext
import app.util5.GcHelper
import gc.GcObserver
import app.memory.hprof.HprofManager
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.max
import app.log.LogFacade
import app.oom.OomPrefs
import sg.bigo.apm.hprof.HeapAnalyzerImpl
import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.ACTION_HEAP_ANALYSIS
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.KEY_ANALYSIS_RESULT
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.KEY_HEAP_ANALYSIS_FAILED
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.KEY_HEAP_ANALYSIS_FILE_PATH
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.RESULT_ANALYSIS_FAILED
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeReceiver.Companion.RESULT_ANALYSIS_SUCCESS
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysis
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.utils.findOutOfMemoryError
import app.utils.StackTraceFormatter
import app.stats6.HeapAnalyzer
import app.stats6.RuntimeConfig
import app.stats6.StatsRecorder

class HeapAnalyzeService : JobIntentService() {

    companion object {
        private const val TAG = "HeapAnalyzeService"

        /**
         * Both enqueue paths use this one id, since JobIntentService expects a single job id for
         * each service class.
         */
        private const val JOB_ID = 1027
        private const val KEY_HPROF_PATH = "key_hprof_path"
        private const val KEY_CLEAR_HPROF = "key_clear_hprof"

        /**
         * In release builds, any error from enqueueing is caught here; in other builds it reaches
         * the caller.
         */
        fun startAnalysis(hprofPath: String) {
            if (AppContext.isRelease()) {
                try {
                    val context = AppContext.getAppContext()
                    val intent = Intent(context, HeapAnalyzeService::class.java)
                    intent.putExtra(KEY_HPROF_PATH, hprofPath)
                    enqueueWork(context, HeapAnalyzeService::class.java, JOB_ID, intent)
                } catch (e: Throwable) {
                    if (!AppContext.isRelease()) {
                        e.printStackTrace()
                    }
                }
            } else {
                val context = AppContext.getAppContext()
                val intent = Intent(context, HeapAnalyzeService::class.java)
                intent.putExtra(KEY_HPROF_PATH, hprofPath)
                enqueueWork(context, HeapAnalyzeService::class.java, JOB_ID, intent)
            }
        }

        /**
         * Adds KEY_CLEAR_HPROF, so onHandleWork reports the dump as a failure with "analyze
         * disable" and deletes it without analyzing.
         */
        fun startClearAnalysis(hprofPath: String) {
            if (AppContext.isRelease()) {
                try {
                    val context = AppContext.getAppContext()
                    val intent = Intent(context, HeapAnalyzeService::class.java)
                    intent.putExtra(KEY_HPROF_PATH, hprofPath)
                    intent.putExtra(KEY_CLEAR_HPROF, true)
                    enqueueWork(context, HeapAnalyzeService::class.java, JOB_ID, intent)
                } catch (e: Throwable) {
                    if (!AppContext.isRelease()) {
                        e.printStackTrace()
                    }
                }
            } else {
                val context = AppContext.getAppContext()
                val intent = Intent(context, HeapAnalyzeService::class.java)
                intent.putExtra(KEY_HPROF_PATH, hprofPath)
                intent.putExtra(KEY_CLEAR_HPROF, true)
                enqueueWork(context, HeapAnalyzeService::class.java, JOB_ID, intent)
            }
        }
    }

    /**
     * Set at the start of each job; every duration sent in a result is measured from this value.
     */
    private var analyzeStartTime = 0L
    /**
     * Read by the installed uncaught-exception handler; it decides whether OOM errors are dropped.
     */
    private var suppressOOM = false
    private var exceptionHandler: Thread.UncaughtExceptionHandler? = null

    override fun onHandleWork(intent: Intent) {
        // The recorder is cleared so that stats from an earlier job do not end up in this job's
        // extras.
        analyzeStartTime = SystemClock.uptimeMillis()
        StatsRecorder.clear()
        // A missing path, a missing file or an empty file ends the job with no report and no reset
        // of prefs.
        val filePath = intent.getStringExtra(KEY_HPROF_PATH) ?: return
        val file = File(filePath)
        if (!file.exists() || file.length() == 0L) {
            return
        }
        val clear = intent.getBooleanExtra(KEY_CLEAR_HPROF, false)
        if (!clear) {
            analyzeHeap(file)
        } else {
            onAnalyzeFailed(file, "analyze disable")
            reset()
            file.delete()
        }
    }

    private fun analyzeHeap(hprof: File) {
        val prefs = OomPrefs
        val analyzeCount = prefs.getAnalyzeCount()
        val configs = RuntimeConfig
        // For example, with retryCount 2, counts up to 6 are let through, and at 7 the dump is
        // reported as failed and dropped.
        if (analyzeCount > configs.retryCount * 3) {
            onAnalyzeFailed(hprof, "exceed max analyze count")
            hprof.delete()
            reset()
            return
        }
        val strategies = prefs.getAnalyzeStrategy()
        // The strategy is the larger of count / retryCount and the stored strategy. With
        // retryCount 2, count 5 and stored strategy 1, it is max(2, 1) = 2.
        val realStrategy = max(analyzeCount / configs.retryCount, strategies)
        // The count becomes at least retryCount * realStrategy, so count / retryCount maps back to
        // the chosen strategy. With count 0, stored strategy 1 and retryCount 2, the count becomes
        // max(1, 2) = 2, and 2 / 2 = 1.
        prefs.setAnalyzeCount(max(analyzeCount + 1, configs.retryCount * realStrategy))

        var analysis: HeapAnalysis? = null
        try {
            suppressOOM(true)
            analysis = doAnalyzeHeap(hprof, realStrategy)
            LogFacade.error(TAG, "analyze finish")
        } catch (e: Throwable) {
            LogFacade.error(TAG, "analyze failed: " + e.message)
            // In non-release builds the error is rethrown, but the finally block still resets
            // prefs and deletes the dump.
            if (!AppContext.isRelease()) {
                throw e
            }
            onAnalyzeFailed(hprof, e.message
                ?: "", e)
        } finally {
            // After an exception, analysis is still null and onAnalyzeFailed has already sent the
            // failure, so nothing is sent twice.
            if (analysis != null) {
                sendAnalysis(analysis)
            }
            reset()
            hprof.delete()
            suppressOOM(false)
        }
    }

    /**
     * Each call stores its strategy before it tries. After an OOM it waits for GC and calls itself
     * with strategy + 1, so a strategy above 2 ends the chain with a failure result. The analyze
     * count is not changed during these calls.
     */
    private fun doAnalyzeHeap(hprof: File, strategy: Int): HeapAnalysis? {
        if (strategy > 2) {
            // all of strategy fail.
            LogFacade.error(TAG, "all analyze strategy failed")
            return HeapAnalysisFailure(
                OomPrefs.getIssueId(),
                hprof.length(), SystemClock.uptimeMillis() - analyzeStartTime, "no analyze strategy"
            )
        }
        OomPrefs.setAnalyzeStrategy(strategy)
        LogFacade.info(TAG, "analyzeHeap start：$strategy")
        val heapComponents: HeapComponents?
        try {
            val start = SystemClock.uptimeMillis()
            StatsRecorder.setSuffix(strategy.toString())
            StatsRecorder.recordMemory("analyze_begin")
            heapComponents = try {
                val analyzer = HeapAnalyzer.analyzer as HeapAnalyzerImpl
                analyzer.analyze(hprof, strategy)
            } finally {
                StatsRecorder.record(
                    "analyze_time",
                    (SystemClock.uptimeMillis() - start).toString()
                )
            }
        } catch (t: Throwable) {
            val oom = t.findOutOfMemoryError()
            // Only OOM errors lead to a retry; any other throwable goes up to analyzeHeap, which
            // reports it as a failure.
            if (oom != null) {
                LogFacade.error(TAG, "analyzeHeap failed for oom: $strategy")
                waitForGC()
                return doAnalyzeHeap(hprof, strategy + 1)
            } else {
                throw t
            }
        }
        // A null result from the analyzer counts as a failure, and no further strategy is tried.
        if (heapComponents == null) {
            LogFacade.error(TAG, "heapComponents is null")
            return HeapAnalysisFailure(
                OomPrefs.getIssueId(),
                hprof.length(), SystemClock.uptimeMillis() - analyzeStartTime,
                "heapComponents is null"
            )
        }
        // The success result carries the strategy that produced it.
        return HeapAnalysisSuccess(
            OomPrefs.getIssueId(),
            hprof.length(),
            SystemClock.uptimeMillis() - analyzeStartTime, strategy, heapComponents
        )
    }

    /**
     * Adds analyze_count and the recorder's values to the result's extras, then clears the
     * recorder. analyze_count is read before reset runs, because analyzeHeap calls reset only
     * after this method. A success result travels as a serialized file whose path is put in the
     * intent, while a failure travels inside the intent itself. The explicit component sends the
     * broadcast only to HeapAnalyzeReceiver. Any error is caught, and the result is then dropped.
     */
    private fun sendAnalysis(analysis: HeapAnalysis) {
        LogFacade.info(TAG, "sendAnalysis: $analysis")
        try {
            val extras = analysis.extras
            extras.put("analyze_count",
                OomPrefs.getAnalyzeCount().toString())
            extras.putAll(StatsRecorder.values)
            StatsRecorder.clear()
            if (analysis is HeapAnalysisSuccess) {
                // If getAnalysisDir returns null, no success broadcast is sent at all.
                val location = HprofManager().getAnalysisDir() ?: return
                if (location.exists()) {
                    // Any earlier file is deleted before writing; the receiver deletes this one
                    // after reading it.
                    location.delete()
                }
                ObjectOutputStream(FileOutputStream(location)).use { out -> out.writeObject(analysis) }
                val intent = Intent(ACTION_HEAP_ANALYSIS)
                intent.component = ComponentName(this, HeapAnalyzeReceiver::class.java)
                intent.putExtra(KEY_ANALYSIS_RESULT, RESULT_ANALYSIS_SUCCESS)
                intent.putExtra(
                    KEY_HEAP_ANALYSIS_FILE_PATH, location
                        .absolutePath
                )
                sendBroadcast(intent)
            } else if (analysis is HeapAnalysisFailure) {
                val intent = Intent(ACTION_HEAP_ANALYSIS)
                intent.component = ComponentName(this, HeapAnalyzeReceiver::class.java)
                intent.putExtra(KEY_ANALYSIS_RESULT, RESULT_ANALYSIS_FAILED)
                intent.putExtra(KEY_HEAP_ANALYSIS_FAILED, analysis)
                sendBroadcast(intent)
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The stack hash and formatted trace are filled only when a throwable is given; otherwise both
     * are empty strings.
     */
    private fun onAnalyzeFailed(hprof: File, msg: String, e: Throwable? = null) {
        var stackHash = ""
        var stackTrace = ""
        if (e != null) {
            val stack = e.stackTrace
            stackHash = StackTraceFormatter.stackHash(stack)
            stackTrace = StackTraceFormatter.formatStack(stack)
        }
        sendAnalysis(HeapAnalysisFailure(
            OomPrefs.getIssueId(),
            hprof.length(), SystemClock.uptimeMillis() - analyzeStartTime,
            msg, stackHash, stackTrace
        ))
    }

    /**
     * The wrapping handler is installed once for each service instance; later calls only flip the
     * flag. While the flag is on, an uncaught OOM on any thread is logged and dropped, and every
     * other throwable goes to the earlier default handler. Once the flag is off, the handler stays
     * installed but passes every throwable on.
     */
    private fun suppressOOM(suppress: Boolean) {
        suppressOOM = suppress
        if (suppress && exceptionHandler == null) {
            val defHandler = Thread.getDefaultUncaughtExceptionHandler()
            exceptionHandler =
                Thread.UncaughtExceptionHandler { thread, throwable ->
                    if (suppressOOM && throwable.findOutOfMemoryError() != null) {
                        LogFacade.error(TAG, "suppress oom")
                        return@UncaughtExceptionHandler
                    }
                    defHandler?.uncaughtException(thread, throwable)
                }
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
        }
    }

    /**
     * Clears the persisted count, strategy and issue id, so the next dump starts again at strategy
     * 0 with a count of 0.
     */
    private fun reset() {
        val prefs = OomPrefs
        prefs.setAnalyzeCount(0)
        prefs.setAnalyzeStrategy(0)
        prefs.setIssueId(0)
    }

    /**
     * Registers a watcher, asks for a GC, then blocks for up to 30 seconds or until the watcher
     * counts down the latch. Any error is ignored, and the watcher is unregistered in every case.
     */
    private fun waitForGC() {
        val countDownLatch = CountDownLatch(1)
        val gcWatcher: Runnable = GcWatcher(countDownLatch)
        StatsRecorder.recordMemory("before_gc")
        try {
            val runtime = Runtime.getRuntime()
            LogFacade.info(
                TAG, "java mem before gc: " + (runtime.totalMemory() - runtime
                    .freeMemory())
            )
            GcObserver.register(gcWatcher)
            GcHelper.collectGarbage()
            countDownLatch.await(30, TimeUnit.SECONDS)
            StatsRecorder.recordMemory("after_gc")
            val runtime2 = Runtime.getRuntime()
            LogFacade.info(
                TAG, "java mem after gc: " + (runtime2.totalMemory() - runtime2
                    .freeMemory())
            )
        } catch (e: Throwable) {
        }
        GcObserver.unregister(gcWatcher)
    }

    /**
     * Releases the latch that waitForGC blocks on when GcObserver runs it.
     */
    private class GcWatcher(val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            LogFacade.info(TAG, "gc occur")
            countDownLatch.countDown()
        }
    }
}
