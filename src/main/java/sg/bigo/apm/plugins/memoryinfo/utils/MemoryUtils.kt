/*
 * Gathers a process memory snapshot and related diagnostics: Java heap figures from Runtime,
 * native heap and PSS from Debug and ActivityManager, and thread, virtual memory, fd and limit
 * values read from the process's /proc entries. measureMemoryInfo wraps collectMemoryInfo and
 * stores how long it took in the shared lastCollectDuration, which getLastCollectDuration returns.
 * The top-level helpers work on crash data: findOutOfMemoryError and classifyOutOfMemory inspect a
 * Throwable chain, while findThreadGroups turns thread names, such as those from getAllThreads,
 * into the groups that pickDominantGroup chooses from. Nearly every reader catches Throwable,
 * prints it outside release builds and returns a fallback such as null, 0, -1 or an empty value.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import android.os.SystemClock
import android.system.Os
import app.oom.checkWorkerThread
import app.util7.AppContext
import java.io.File
import perfstats.MemorySnapshot
import perfstats.ProcessThreadInfo
import perfstats.PssMemoryInfo
import perfstats.SystemMemoryInfo
import perfstats.VirtualMemoryInfo

/**
 * 分析线程分组统计
 */
fun findThreadGroups(threads: Array<Thread>, threshold: Int): List<Pair<String, Int>> {
    return try {
        val digitRegex = "\\d+".toRegex()
        // Every run of digits becomes "**", so "pool-3-thread-12" and "pool-7-thread-4" both count
        // under "pool-**-thread-**"; only groups with strictly more than threshold members are
        // kept, largest first.
        threads.asSequence()
            .map { it.name.replace(digitRegex, "**") }
            .groupBy { it }
            .map { it.key to it.value.size }
            .filter { (_, count) -> count > threshold }
            .sortedByDescending { it.second }
    } catch (t: Throwable) {
        if (!AppContext.isRelease()) { t.printStackTrace() }
        // Any failure yields an empty list instead of propagating.
        emptyList()
    }
}

/**
 * 判断是否 OOM，并尝试定位根 OutOfMemoryError（最多遍历 27 层 cause）
 * @return OutOfMemoryError 非空则表示疑似 OOM，null 表示不是
 */
fun Throwable.findOutOfMemoryError(): OutOfMemoryError? {
    // The receiver itself is checked first and depth counts steps along the chain, so the receiver
    // plus at most 27 causes are examined; the bound also ends the walk if a cause chain loops
    // back on itself.
    var depth = 0
    var ex: Throwable? = this
    while (ex != null) {
        if (ex is OutOfMemoryError) {
            return ex
        }
        ex = ex.cause
        if (++depth > 27) {
            break
        }
    }
    return null
}

/**
 * OOM 类型分类
 * 从 java.lang.OutOfMemoryError 的 message 判断是否为 pthread 或 JNI Env 问题
 * @return 0=普通OOM, 1=pthread_create, 2=allocate JNI Env
 */
fun OutOfMemoryError.classifyOutOfMemory(): Int {
    // A null message counts as an ordinary OOM (0). Matching is case-sensitive, and the pthread
    // check wins when both phrases appear.
    val msg = message ?: return 0
    return when {
        msg.contains("pthread_create", false) -> 1
        msg.contains("allocate JNI Env", false) -> 2
        else -> 0
    }
}

/**
 * 挑选主要线程组
 * 从 groups 里找第一个「非 Thread-**、非 pool-**-thread-**」或「数量 >= 40」的线程组，
 * 若均无则取 groups[0].first；groups 为空则返回 ""
 */
fun pickDominantGroup(groups: List<Pair<String, Int>>): String {
    if (groups.isEmpty()) return ""
    for ((name, cnt) in groups) {
        // && binds tighter than ||, so a group is taken if its name is neither generic pattern, or
        // if it is generic but has at least 40 threads; e.g. [("Thread-**",50),("Okio",3)] gives
        // "Thread-**", while [("Thread-**",10),("Okio",3)] gives "Okio".
        if (name != "Thread-**" && name != "pool-**-thread-**" || cnt >= 40) {
            return name
        }
    }
    // Reached only when every group is generic with fewer than 40 threads, e.g.
    // [("pool-**-thread-**",12)] returns that name.
    return groups[0].first
}

object MemoryUtils {
    /**
     * Milliseconds taken by the most recent measureMemoryInfo call; 0 until one has finished.
     */
    private var lastCollectDuration = 0L
    /**
     * maxMemory is read on the first getJavaMaxMemory call and then reused for the object's
     * lifetime.
     */
    private val javaMaxMemoryLazy = lazy { Runtime.getRuntime().maxMemory() }


    /**
     * The finally block records the duration even when collection throws, so a failed call still
     * updates lastCollectDuration.
     */
    fun measureMemoryInfo(checkThread: Boolean = true): MemorySnapshot {
        val time = SystemClock.uptimeMillis()
        try {
            return collectMemoryInfo(checkThread)
        } finally {
            lastCollectDuration = SystemClock.uptimeMillis() - time
        }
    }

    /**
     * Climbs from the current thread's group to the root so that enumerate with recursion covers
     * every group beneath it.
     */
    fun getAllThreads(): Array<Thread> =
        try {
            Thread.currentThread().threadGroup?.let {
                var group = it
                while (group.parent != null) {
                    group = group.parent
                }
                // activeCount is only an estimate, so the array gets 50% headroom (40 active gives
                // 60 slots); enumerate stores at most that many and returns the number stored.
                val array = arrayOfNulls<Thread>(group.activeCount() * 3 / 2)
                val size = group.enumerate(array, true)

                // Copies just the filled prefix, so the result holds no null slots.
                Array(size) {
                    array[it]!!
                }
            } ?: emptyArray()
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            emptyArray()
        }


    fun getLastCollectDuration(): Long {
        return lastCollectDuration
    }

    fun getDeviceMemoryInfo(): SystemMemoryInfo? {
        return try {
            val activityManager = (AppContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?) ?: return null
            val outInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(outInfo)
            // getMemoryInfo filled outInfo in bytes; dividing by 1024 and converting to Int gives
            // KB.
            SystemMemoryInfo(
                    totalMem = (outInfo.totalMem / 1024).toInt(),
                    availMem = (outInfo.availMem / 1024).toInt(),
                    lowMem = outInfo.lowMemory
            )
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            null
        }
    }

    fun collectMemoryInfo(checkThread: Boolean): MemorySnapshot {
        if (checkThread) {
            // With checkThread false the worker-thread check is skipped entirely.
            checkWorkerThread("getMemoryInfo")
        }
        val runtime = Runtime.getRuntime()
        // Holds the free part of the currently allocated heap; used = total - free, e.g. total 64
        // MB and free 16 MB pass 49152 KB used and 16384 KB free.
        val javaHeap = runtime.freeMemory()
        val javaHeapUsed = runtime.totalMemory() - javaHeap
        val statusMemoryInfo = readProcStatus()
        val memoryInfo = getDebugMemoryInfo()
        val deviceMemoryInfo = getDeviceMemoryInfo()
        // Two thread counts go in: the root group's Java estimate from getActiveThreadCount and
        // the kernel Threads value from /proc status, 0 if that read failed; the virtual memory
        // and PSS parts may be null.
        return MemorySnapshot(
                (javaHeapUsed / 1024).toInt(),
                (javaHeap / 1024).toInt(),
                (getJavaMaxMemory() / 1024).toInt(),
                (Debug.getNativeHeapSize() / 1024).toInt(),
                (Debug.getNativeHeapAllocatedSize() / 1024).toInt(),
                (Debug.getNativeHeapFreeSize() / 1024).toInt(),
                getOpenFdCount(),
                getActiveThreadCount(),
                statusMemoryInfo?.threads ?: 0,
                statusMemoryInfo?.virtualMemoryInfo,
                memoryInfo,
                deviceMemoryInfo
        )
    }

    fun getDebugMemoryInfo(): PssMemoryInfo? {
        return try {
            val activityManager = (AppContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?) ?: return null
            // Only this pid is requested, so index 0 is this process.
            val memoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            if (memoryInfo.isEmpty()) return null

            val info = memoryInfo[0]
            PssMemoryInfo(
                    info.totalPss,
                    info.dalvikPss,
                    info.nativePss,
                    getGraphicsPss(info),
                    info.otherPss
            )
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            null
        }
    }

    fun readProcStatus(): ProcessThreadInfo? {
        return try {
            val file = File("/proc/${Process.myPid()}/status")
            val pattern = "\\d+".toRegex()
            var threadCount = 0
            var virtualMemoryKb = 0
            var virtualMemoryPeakKb = 0
            var rssMemoryKb = 0
            var rssPeakMemoryKb = 0
            // Returns the first run of digits in a line, 0 if none, e.g. "VmRSS:   123456 kB"
            // gives 123456.
            fun getVMemory(line: String): Int {
                return pattern.find(line)?.value?.toIntOrNull() ?: 0
            }

            file.bufferedReader().use {
                var line = it.readLine()
                while (line != null) {
                    // Keys are tested in this order, case-insensitively, so each line goes to the
                    // first key it contains.
                    if (line.contains("Threads", ignoreCase = true)) {
                        threadCount = getVMemory(line)
                    } else if (line.contains("VmSize", ignoreCase = true)) {
                        virtualMemoryKb = getVMemory(line)
                    } else if (line.contains("VmPeak", ignoreCase = true)) {
                        virtualMemoryPeakKb = getVMemory(line)
                    } else if (line.contains("VmRSS", ignoreCase = true)) {
                        rssMemoryKb = getVMemory(line)
                    } else if (line.contains("VmHWM", ignoreCase = true)) {
                        rssPeakMemoryKb = getVMemory(line)
                    }
                    // Stop reading once every wanted field has been found.
                    if (threadCount != 0 && virtualMemoryKb != 0 && virtualMemoryPeakKb != 0 && rssMemoryKb != 0 && rssPeakMemoryKb != 0) break
                    // If a wanted field is absent or its value is 0, the early stop never fires
                    // and reading continues to end of file.
                    line = it.readLine()
                }
            }
            // Missing fields stay 0 instead of making the result null; only an exception yields
            // null.
            ProcessThreadInfo(threadCount, VirtualMemoryInfo(virtualMemoryKb, virtualMemoryPeakKb, rssMemoryKb, rssPeakMemoryKb))
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            null
        }
    }

    fun getActiveThreadCount(): Int {
        return try {
            Thread.currentThread().threadGroup?.let {
                var group = it
                while (group.parent != null) {
                    group = group.parent
                }
                // activeCount estimates threads in this group and all its subgroups.
                group.activeCount()
            } ?: 0
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            0
        }
    }

    fun getMaxOpenFiles(): Int {
        return try {
            var maxOpenFiles = -1
            File("/proc/${Process.myPid()}/limits").bufferedReader().use {
                var line = it.readLine()
                lines@ while (line != null) {
                    if (line.contains("Max open files")) {
                        // With the label removed, the line is split on single spaces and the first
                        // token that parses as an Int wins, e.g. "Max open files  32768  32768
                        // files" gives 32768; the labeled break then stops reading.
                        val fdKdStr = line.replace("Max open files", "").split(" ")
                        for (word in fdKdStr) {
                            val x = word.toIntOrNull() ?: continue
                            maxOpenFiles = x
                            break@lines
                        }
                    }
                    line = it.readLine()
                }
            }
            // Still -1 when no such line exists or it holds no number.
            maxOpenFiles
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            -1
        }
    }

    fun getOpenFdCount(): Int {
        return try {
            val files = File("/proc/${Process.myPid()}/fd").listFiles()
            // listFiles returns null when the directory can't be listed, which gives 0.
            files?.size ?: 0
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            0
        }
    }

    fun readLink(fdPath: String): String =
        try {
            // On failure the empty result is later skipped by summarizeLinks.
            val path = Os.readlink(fdPath)
            path
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            ""
        }

    @SuppressLint("DiscouragedPrivateApi")
    fun getGraphicsPss(memoryInfo: Debug.MemoryInfo): Int {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A non-numeric stat string gives 0.
                memoryInfo.getMemoryStat("summary.graphics").toIntOrNull() ?: 0
            } else {
                // Below M the per-category getters are looked up by reflection and made
                // accessible.
                val memoryInfoClz = memoryInfo::class.java
                val otherPrivateCleanMethod = memoryInfoClz.getDeclaredMethod("getOtherPrivateClean", Int::class.javaPrimitiveType).apply {
                    isAccessible = true
                }
                val otherPrivateDirtyMethod = memoryInfoClz.getDeclaredMethod("getOtherPrivateDirty", Int::class.javaPrimitiveType).apply {
                    isAccessible = true
                }
                // Sums private clean and dirty pages of the given "other" memory categories.
                fun sum(pies: IntArray): Int {
                    var sumPss = 0
                    for (pie in pies) {
                        val c = otherPrivateCleanMethod.invoke(memoryInfo, pie) as Int
                        val d = otherPrivateDirtyMethod.invoke(memoryInfo, pie) as Int
                        sumPss += c + d
                    }
                    return sumPss
                }
                // API 22 uses one index set and API 21 or lower the other; any reflection or cast
                // failure falls to the catch and returns 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    sum(intArrayOf(4, 14, 15))
                } else {
                    sum(intArrayOf(13, 14))
                }
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            0
        }
    }


    fun getJavaMaxMemory(): Long {
        return javaMaxMemoryLazy.value
    }

    fun getMaxThreads(): Int =
        try {
            val process = Runtime.getRuntime().exec("cat /proc/sys/kernel/threads-max")
            // Waits for the child process to exit before reading its output.
            process.waitFor()
            val string = process.inputStream.bufferedReader().use {
                it.readText()
            }.replace(Regex("[\n\t ]"), "")
            // Newlines, tabs and spaces were stripped, so "123456\n" parses to 123456; unparsable
            // output gives 0.
            string.toIntOrNull() ?: 0
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            0
        }

    fun readMaps(): String =
        try {
            val file = File("/proc/${Process.myPid()}/maps")
            file.bufferedReader().use {
                // The whole maps file comes back as one string, or "" on error.
                it.readText()
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            ""
        }

    fun getFdLinks(): String {
        return try {
            val fdLinks = mutableListOf<String>()
            // A null listing returns "" at once without calling summarizeLinks.
            File("/proc/${Process.myPid()}/fd").listFiles()?.forEach {
                val path = readLink(it.absolutePath)
                // Socket and pipe targets carry per-instance numbers, so they collapse into
                // "socket" and "pipe" to be counted together.
                fdLinks.add(if (path.contains("socket:[")) "socket" else if (path.contains("pipe:[")) "pipe" else path)
            } ?: return ""

            summarizeLinks(fdLinks)
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            ""
        }
    }

    fun getJavaHeapUsed(): Long {
        val runtime = Runtime.getRuntime()
        // Same formula as in collectMemoryInfo, but in bytes rather than KB.
        return runtime.totalMemory() - runtime.freeMemory()
    }

    fun summarizeLinks(links: List<String>): String {
        val map = mutableMapOf<String, Int>()
        links.forEach {
            // Empty entries, such as failed readLink results, are not counted.
            if (it.isEmpty()) return@forEach
            map[it] = (map[it] ?: 0) + 1
        }
        return buildString {
            // One line per distinct target, highest count first, with ties kept in first-seen
            // order; e.g. ["socket","socket","/dev/null"] gives "fd: socket, count: 2 \n" then
            // "fd: /dev/null, count: 1 \n".
            map.toList().sortedWith(CountComparator()).forEach {
                append("fd: ${it.first}, count: ${it.second} \n")
            }
        }
    }

    private class CountComparator : Comparator<Pair<String, Int>> {
        override fun compare(o1: Pair<String, Int>, o2: Pair<String, Int>): Int {
            // Comparing o2 to o1 reverses the natural order, so larger counts sort first.
            return o2.second.compareTo(o1.second)
        }
    }
}
