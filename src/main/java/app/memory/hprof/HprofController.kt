/*
 * Decides when a memory issue is worth a heap dump, runs the dump through HprofManager and reports
 * each stage as a monitor event. onMemoryIssue applies its gates, reports a MemoryIssueStat, then
 * calls dumpHeap with an IssueDumpCallback. The callback stores the issue id, dump result and
 * memory JSON in OomPrefs and reports a HeapDumpStat. A successful dump starts analysis of the
 * single dump file right away. Analysis results come back through onHeapAnalysisSuccess or
 * onHeapAnalysisFailure, which attach the values saved in OomPrefs to the event they report.
 */
package app.memory.hprof

import android.os.SystemClock
import app.log.LogFacade
import app.memory.MemoryConfig
import app.monitor.PluginEvents
import app.oom.OomPrefs
import app.oom.TaskScheduler
import app.utils.AppUtils
import app.util5.GcHelper
import com.google.gson.Gson
import memory.info.MemoryInfoPlugin
import perfstats.MemorySnapshot
import perfstats.UptimeHolder
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.memoryinfo.hprof.HeapAnalyzeService
import sg.bigo.apm.plugins.memoryinfo.hprof.leak.InternalAppWatcher
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccessStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalyzeFailureStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapDumpStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.MemoryIssueStat
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.classifyOutOfMemory

/**
 * One HprofManager instance serves the dump path and both scheduled analysis tasks.
 */
object HprofController {
    private val manager = HprofManager()

    private var enabled = false

    /**
     * Set to true just before a dump. While it is true, onMemoryIssue returns at once.
     */
    private var dumpInProgress = false

    /**
     * Both branches schedule a task after MemoryConfig.sampleIntervalMs. Disabling queues the
     * clear-analysis task. Enabling installs the leak watcher and queues the normal analysis task.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
        if (!value) {
            scheduleDeferredAnalysis()
            return
        }

        InternalAppWatcher.install(AppUtils.getApplication())
        scheduleAnalysis()
    }


    fun scheduleDeferredAnalysis() {
        TaskScheduler.scheduleDelayed(
            MemoryConfig.sampleIntervalMs,
            DeferredAnalyzeHprofTask
        )
    }

    fun scheduleAnalysis() {
        TaskScheduler.scheduleDelayed(
            MemoryConfig.sampleIntervalMs,
            AnalyzeHprofTask
        )
    }

    fun onMemoryIssue(
        type: Int,
        memoryInfo: MemorySnapshot,
        oome: OutOfMemoryError?,
    ) {
        // The gates run in order and any one of them drops the issue: disabled, dump in progress,
        // API 21 or 22, heap ratio below threshold, foreground rule, then the post-GC check.
        if (!enabled) {
            return
        }
        if (dumpInProgress) {
            return
        }
        if (manager.isBuggyAndroidVersion()) return

        // Fraction of the Java heap in use. For example, 450 used of 512 max gives 0.879, which
        // passes a threshold of 0.8 but fails one of 0.9.
        val jmemPrecent =
            (memoryInfo.javaHeapUsed.toDouble() / memoryInfo.javaHeapMax.toDouble())
        if (jmemPrecent < MemoryConfig.threshold) {
            return
        }

        // In the background, every issue gets past this check. In the foreground, only type 1
        // passes, and only with a non-null OOM whose classifyOutOfMemory is 0.
        if (!AppUtils.isInBackground() &&
            !(type == 1 && oome != null && oome.classifyOutOfMemory() == 0)
        ) {
            return
        }

        var gcedJavaHeapUsed = 0L
        // Types other than 1 force a GC and measure the heap again. If usage drops below the
        // threshold, no dump is taken. Type 1 skips this step, so gcedJavaHeapUsed stays 0 and the
        // after-GC key is left out of the map.
        if (type != 1) {
            GcHelper.collectGarbage()
            gcedJavaHeapUsed = MemoryUtils.getJavaHeapUsed() / 1024
            if ((gcedJavaHeapUsed.toDouble() / memoryInfo.javaHeapMax.toDouble())
                < MemoryConfig.threshold
            ) {
                LogFacade.error(
                    "HprofController",
                    "java heap used not reach threshold after gc: ${memoryInfo.javaHeapUsed} -> $gcedJavaHeapUsed"
                )
                return
            }
        }

        // The flag is set before the dump starts, so issues that arrive during the dump are
        // dropped.
        dumpInProgress = true
        // A non-numeric uptime string gives id 0. The same id is used for the issue stat, the dump
        // stat and the stored issue id, which ties them together.
        val id = UptimeHolder.getUptime().toLongOrNull() ?: 0L

        val map = memoryInfo.toMap()
        if (gcedJavaHeapUsed != 0L) map["java_heap_used_after_gc"] = gcedJavaHeapUsed.toString()
        val memoryInfoJson = Gson().toJson(map)
        LogFacade.error("HprofController", "onMemoryIssue: $memoryInfoJson")
        // The issue is reported before dumping, so it is recorded even when dumpHeap fails or
        // exits on its preconditions.
        reportMemoryIssue(id, memoryInfoJson, jmemPrecent, oome?.message)
        // The dump runs synchronously on the calling thread.
        manager.dumpHeap(IssueDumpCallback(id, memoryInfoJson))
    }

    /**
     * Analysis is skipped if device memory info is unavailable, if the device reports low memory,
     * or if there is no non-empty dump file.
     */
    fun analyzeLocalHprof() {
        val memoryInfo = MemoryUtils.getDeviceMemoryInfo()
        if (memoryInfo == null) return
        if (memoryInfo.lowMem) return
        val path = manager.getExistingHprofPath() ?: return

        HeapAnalyzeService.startAnalysis(path)
    }

    /**
     * The memory JSON and dump result are read from OomPrefs, where IssueDumpCallback saved them
     * at dump time.
     */
    fun onHeapAnalysisSuccess(analysis: HeapAnalysisSuccess) {
        LogFacade.info("HprofController", "onHeapAnalyzed: $analysis")
        val prefs = OomPrefs
        postEvent(
            HeapAnalysisSuccessStat(
                analysis.id,
                prefs.getMemoryInfoJson(),
                prefs.getDumpHeapResult(),
                analysis,
            )
        )
    }

    fun onHeapAnalysisFailure(analysis: HeapAnalysisFailure) {
        LogFacade.error("HprofController", "onHeapAnalyzed: $analysis")
        val prefs = OomPrefs
        postEvent(
            HeapAnalyzeFailureStat(
                analysis.id,
                prefs.getMemoryInfoJson(),
                prefs.getDumpHeapResult(),
                analysis,
            )
        )
    }

    private fun reportMemoryIssue(
        id: Long,
        memoryInfoJson: String,
        javaMemoryPrecent: Double,
        exceptionMessage: String?,
    ) {
        val stat = MemoryIssueStat(id, memoryInfoJson, javaMemoryPrecent, exceptionMessage)
        postEvent(stat)
    }

    private fun reportHeapDump(id: Long, tcost: Long, errCode: Int, memoryInfoJson: String) {
        val stat = HeapDumpStat(id, memoryInfoJson, tcost, errCode)
        postEvent(stat)
    }

    /** 投递内存相关的统计事件 */
    private fun postEvent(stat: MonitorEvent) {
        PluginEvents.report(MemoryInfoPlugin::class.java, stat)
    }

    /**
     * The dump result in prefs moves from -1 (set in onStart) to 0 or an error code. Failures from
     * precondition checks happen before onStart, so they write the error code without the -1 step.
     */
    class IssueDumpCallback(
        private val issueId: Long,
        private val memoryInfoJson: String,
    ) : DumpCallback {
        override fun onStart() {
            OomPrefs.apply {
                setDumpHeapResult(-1) // 开始dump hprof
                setIssueId(issueId)
            }
        }

        override fun onSuccess(tcost: Long) {
            LogFacade.error("HprofController", "dump heap success, cost time: $tcost")
            OomPrefs.apply {
                setMemoryInfoJson(memoryInfoJson)
                // 无论 dump hprof 是否成功，都需要做一次上报
                setDumpHeapResult(0)
            }

            reportHeapDump(issueId, tcost, 0, memoryInfoJson)
            // Starts analysis of the new file at once, subject to the low-memory check in
            // analyzeLocalHprof.
            analyzeLocalHprof()
        }

        override fun onFailure(errCode: Int) {
            LogFacade.error("HprofController", "dump heap failed: $errCode")
            OomPrefs.setDumpHeapResult(errCode)
            // onFailure receives no duration, so the cost is taken as current uptime minus
            // issueId.
            val tcost = SystemClock.uptimeMillis() - issueId
            reportHeapDump(issueId, tcost, errCode, memoryInfoJson)
        }
    }

    /**
     * The two tasks differ only in the service call: startAnalysis here, startClearAnalysis in the
     * deferred task. Both do nothing when no non-empty dump file exists.
     */
    private object AnalyzeHprofTask : Runnable {
        override fun run() {
            val path = manager.getExistingHprofPath() ?: return
            HeapAnalyzeService.startAnalysis(path)
        }
    }

    private object DeferredAnalyzeHprofTask : Runnable {
        override fun run() {
            val path = manager.getExistingHprofPath() ?: return
            HeapAnalyzeService.startClearAnalysis(path)
        }
    }


}
