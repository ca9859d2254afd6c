/*
 * Connects a PageMemoryMonitor to a MemoryInfoRecorder. isSupported applies the caller's config
 * block and caches the enabled switch; execute then starts the monitor with a listener that hands
 * each reading to the recorder, and critical readings also to HprofController. isSupported must be
 * called first, because enabled stays false until it runs and execute otherwise does nothing.
 */
package memory.info

import android.content.Context
import app.memory.MemoryConfig
import app.memory.hprof.HprofController
import app.oom.RecentActivities
import app.stats6.HeapAnalyzer
import perfstats.MemorySnapshot
import perfstats.PageRecord
import plugin.Plugin

class MemoryInfoPlugin(
    private val configBlock: MemoryConfig.MemoryConfigBuilder.() -> Unit
) : Plugin() {

    private val hub = PageMemoryMonitor()
    private val recorder = MemoryInfoRecorder(this)
    private var enabled = false

    private val listener = object : MemoryCriticalListener {
        override fun onCriticalMemory(
            type: Int,
            memoryInfo: MemorySnapshot,
            oom: OutOfMemoryError?
        ) {
            recorder.recordCritical(type, memoryInfo, oom)
            HprofController.onMemoryIssue(type,memoryInfo,oom)
        }

        override fun onTimingMemory(memoryInfo: MemorySnapshot) {
            recorder.recordTiming(memoryInfo)
        }

        override fun onPageMemory(info: PageRecord) {
            recorder.recordPage(info)
        }

    }

    override fun getName(): String = "MemoryInfoPlugin"

    override fun isSupported(context: Context): Boolean {
        if (HeapAnalyzer.isWorkProcess) return false

        // Must run before MemoryConfig is read below; the built value is not kept.
        MemoryConfig.MemoryConfigBuilder().also(configBlock).applyToConfig()

        enabled = MemoryConfig.enabled

        // Runs before the enabled check, so HprofController receives the secondary flag even when
        // monitoring is off.
        HprofController.setEnabled(MemoryConfig.secondaryEnabled)

        if(!enabled) return false

        RecentActivities.registerCallbacks()

        return true
    }

    override fun execute() {
        if (!enabled) return
        hub.start(listener)
    }
}
