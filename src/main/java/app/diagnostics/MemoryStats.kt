/*
 * Gathers a snapshot of process and device memory figures into an insertion-ordered map of
 * strings. It reads ActivityManager, the Java runtime and the Debug native heap, and formatKb
 * converts each size to megabytes. Any throwable stops collection and is printed, but the entries
 * already written are still returned.
 */
package app.diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import app.utils.AppUtils
import app.util7.AppContext
import java.util.LinkedHashMap
import java.util.Locale

fun collectMemoryStats(): Map<String, String?> {

    // LinkedHashMap keeps keys in the order they are written below, so the output always reads in
    // the same sequence.
    val memInfoMap: MutableMap<String, String?> = LinkedHashMap()

    try {
        val activityManager = AppContext.getSystemService<ActivityManager>(Context.ACTIVITY_SERVICE)
        if (activityManager != null) {
            val runningTasks: List<ActivityManager.RunningTaskInfo>? = activityManager.getRunningTasks(10)
            if (runningTasks != null && runningTasks.isNotEmpty()) {
                // Only the first running task's activity count is recorded.
                memInfoMap["activity_count"] = runningTasks[0].numActivities.toString()
            }
            val processMemoryInfos: Array<Debug.MemoryInfo>? =
                activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            if (processMemoryInfos != null) {
                // Each entry writes the same keys, so with several entries the last one wins; only
                // this process's pid is requested.
                for (memInfo in processMemoryInfos) {
                    memInfoMap["total_pss"] = formatKb(memInfo.totalPss.toLong())
                    memInfoMap["dalvik_pss"] = formatKb(memInfo.dalvikPss.toLong())
                    memInfoMap["native_pss"] = formatKb(memInfo.nativePss.toLong())
                    memInfoMap["other_pss"] = formatKb(memInfo.otherPss.toLong())

                    // getMemoryStat exists from API 23, so older devices have no graphics_pss
                    // entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val graphicsPss = formatKb(memInfo.getMemoryStat("summary.graphics").toLong())
                        memInfoMap["graphics_pss"] = graphicsPss
                    }
                }
            }
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes; dividing by 1024 gives whole kilobytes, which formatKb turns
            // into megabytes.
            memInfoMap["total_mem"] = formatKb(memoryInfo.totalMem / 1024)
            memInfoMap["avail_mem"] = formatKb(memoryInfo.availMem / 1024)
            memInfoMap["low_mem"] = memoryInfo.lowMemory.toString()
        }
        val activityList = AppUtils.getActivityClassNames()
        val activitySb = StringBuilder()
        for (name in activityList) {
            // Every name is followed by a comma, so the joined value ends with one, and an empty
            // list yields an empty string.
            activitySb.append(name).append(",")
        }
        memInfoMap["activities"] = activitySb.toString()

        //other
        val heapSize = Runtime.getRuntime().totalMemory()
        memInfoMap["heap_size"] = formatKb(heapSize / 1024)
        memInfoMap["free_Size"] = formatKb(Runtime.getRuntime().freeMemory() / 1024)
        memInfoMap["max_mem"] = formatKb(Runtime.getRuntime().maxMemory() / 1024)
        memInfoMap["native_heap_size"] = formatKb(Debug.getNativeHeapSize() / 1024)
        memInfoMap["native_heap_free"] = formatKb(Debug.getNativeHeapFreeSize() / 1024)
    } catch (e: Throwable) {
        e.printStackTrace()
    }


    return memInfoMap
}

/**
 * Converts kilobytes to megabytes with two decimals, e.g. 51200 gives "50.00"; Locale.US keeps the
 * decimal separator a dot.
 */
fun formatKb(kb: Long): String {
    return String.format(Locale.US, "%.2f", kb / 1024.0f)
}
