/*
 * Builds, once at construction, the report map for a critical memory event of type 1. It adds
 * recent pages and the critical type to the shared fields. For some types it then adds file
 * descriptor and thread details, and in 32-bit processes a compressed memory map. The memory
 * snapshot and OOM details come last, and toMap returns that same map.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import android.os.SystemClock
import app.oom.RecentActivities
import app.util7.AppContext
import app.utils.GzipUtils
import perfstats.MemorySnapshot
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.ProcessUtils
import sg.bigo.apm.plugins.memoryinfo.utils.classifyOutOfMemory
import sg.bigo.apm.plugins.memoryinfo.utils.findThreadGroups
import sg.bigo.apm.plugins.memoryinfo.utils.pickDominantGroup

class CriticalMemoryInfoStat(
    private val criticalType: Int,
    private val memoryInfo: MemorySnapshot,
    private val oom: OutOfMemoryError?
) :
    MemoryInfoStat(1, "CriticalMemoryInfo") {

    private val map = createMap().apply {
        put("pages", RecentActivities.getRecentPages().toString())

        put("critical", criticalType.toString())

        // Precedence makes this (type 1 with no OOM, or with an OOM classified non-zero) or type 3
        // or type 4. For example, type 1 with an OOM classified 0, or type 2, skips the extras.
        if (criticalType == 1 && (oom == null || oom.classifyOutOfMemory() != 0) || criticalType == 3 || criticalType == 4) {
            val startCostExtra = SystemClock.uptimeMillis()
            val memoryUtils = MemoryUtils

            put("max_fd", memoryUtils.getMaxOpenFiles().toString())
            put("fd_links", memoryUtils.getFdLinks())
            put("max_thread", memoryUtils.getMaxThreads().toString())
            val allThreads = memoryUtils.getAllThreads()
            if (allThreads.size > 1) {
                // Sorting by name places same-named threads next to each other in thread_list.
                allThreads.sortWith(ThreadNameComparator())
            }

            put("thread_list", allThreads.joinToString(","))
            val threadGroups = findThreadGroups(allThreads, 20)
            if (threadGroups.isNotEmpty()) {
                put("thread_list_2", threadGroups.joinToString(","))
                put("thread_critical_tag", pickDominantGroup(threadGroups))
            }
            // Uptime milliseconds spent collecting the fd and thread extras above.
            put("cost_get_extra", (SystemClock.uptimeMillis() - startCostExtra).toString())
        }

        if (criticalType == 1 && (oom == null || oom.classifyOutOfMemory() != 0)
            && !ProcessUtils.is64Bit
        ) {
            // Add maps info only for critical type 1 when running in 32bit mode.
            try {
                // Failures here are swallowed so the rest of the map is still built, and the trace
                // prints only outside release builds.
                put("memory_map", GzipUtils.compress(MemoryUtils.readMaps()))
            } catch (ignore: Throwable) {
                if (!AppContext.isRelease()) {
                    ignore.printStackTrace()
                }
            }
        }
        // Snapshot entries come after the fields above, so a same-named key from the snapshot
        // overwrites them.
        putAll(memoryInfo.toMap())

        oom?.let {
            put("oom_msg", it.message ?: "unknown")
            put("oom_type", it.classifyOutOfMemory().toString())
        }
    }

    private class ThreadNameComparator : Comparator<Thread> {
        override fun compare(t1: Thread, t2: Thread): Int {
            return compareValues(t1.name, t2.name)
        }
    }

    override fun toMap(): Map<String, String> = map
}
