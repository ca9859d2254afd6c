/*
 * Writes heap dumps to a single fixed file in the app's external files directory and reports the
 * result through DumpCallback. dumpHeap runs its checks first: the time window since the last
 * dump, free external space, and the state of any leftover file. Only after all checks pass does
 * it call onStart and dump. On success it resets the analysis counters in OomPrefs and stamps the
 * dump time that the next window check reads. getExistingHprofPath exposes the file only while it
 * is non-empty, so callers find dumps that have not yet been removed.
 */
package app.memory.hprof

import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.SystemClock
import app.log.LogFacade
import app.memory.MemoryConfig
import app.oom.OomPrefs
import app.oom.getAvailableExternalBytes
import app.utils.AppUtils
import java.io.File
import leakcanary.KeyedWeakReference

class HprofManager {

    /**
     * Codes passed to DumpCallback.onFailure. HprofController uses 0 for success.
     */
    companion object HprofManagerSupport {
        const val DUMP_EXCEPTION_HPROF_DUMP = 1
        const val DUMP_EXCEPTION_NOT_YET_TIMESTAMP = 2
        const val DUMP_EXCEPTION_NOT_ENOUGH_SPACE = 3
        const val DUMP_EXCEPTION_FILE_INVALID = 4
        const val DUMP_EXCEPTION_FILE_ALREADY_EXIST = 5
        const val DUMP_EXCEPTION_FILE_SIZE = 6
    }

    /**
     * True only on API levels 21 and 22. HprofController never dumps on these.
     */
    fun isBuggyAndroidVersion() =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1

    /**
     * dump hprof
     *
     * 请不要在主线程使用
     */
    fun dumpHeap(callback: DumpCallback) {
        // Any Throwable ends in code 1, including one thrown from onStart or onSuccess. In the
        // onSuccess case, onFailure is called after onSuccess.
        try {
            if (!checkPreconditions(callback)) {
                return
            }
            val path = getHprofPath()
            if (null == path || path.isEmpty()) {
                return callback.onFailure(DUMP_EXCEPTION_FILE_INVALID)
            }

            val hprofFile = File(path)
            // An empty leftover file is deleted and the dump goes ahead. A non-empty file is never
            // overwritten, and the call fails with code 5.
            if (hprofFile.exists()) {
                var deleted: Boolean
                if (hprofFile.length() == 0L) {
                    deleted = hprofFile.delete()
                } else {
                    deleted = false
                }

                if (!deleted) {
                    return callback.onFailure(DUMP_EXCEPTION_FILE_ALREADY_EXIST)
                }
            }

            // 记录 dump 时刻
            KeyedWeakReference.heapDumpUptimeMillis = SystemClock.uptimeMillis()
            // onStart fires only after every check has passed, right before the dump.
            callback.onStart()
            val start = System.currentTimeMillis()
            Debug.dumpHprofData(path)
            val cost = System.currentTimeMillis() - start
            // An empty output file is removed so that getExistingHprofPath will not return it.
            if (hprofFile.length() == 0L) {
                hprofFile.delete()
                return callback.onFailure(DUMP_EXCEPTION_FILE_SIZE)
            }

            // A new dump restarts the analysis count and strategy. The stored time starts the next
            // rate-limit window.
            OomPrefs.apply {
                setAnalyzeCount(0)
                setAnalyzeStrategy(0)
                setLastDumpTime(currentTimeMillis())
            }

            callback.onSuccess(cost)
        } catch (e: Throwable) {
            callback.onFailure(DUMP_EXCEPTION_HPROF_DUMP)
        }
    }

    /**
     * 获得上次未分析的 hprof 地址
     *
     * @return hprof 地址
     */
    fun getExistingHprofPath(): String? {
        val path = getHprofPath()
        if (null == path || path.isEmpty()) {
            return null
        }
        val hprof = File(path)
        // A missing file and a zero-length file both give null.
        return if (hprof.exists() && hprof.length() > 0) path else null
    }

    /**
     * 获取 hprof 分析目录
     *
     * @return hprof 分析目录
     */
    fun getAnalysisDir(): File? {
        val dir = getHeapDumpDir()
        return if (null == dir) null else File(dir, "heap_analysis")
    }

    private fun checkPreconditions(callback: DumpCallback): Boolean {
        // For example, if the last dump was 10 minutes ago and windowMs is 30 minutes, the call
        // fails with code 2.
        val t = currentTimeMillis() - OomPrefs.getLastDumpTime()
        if (t < MemoryConfig.windowMs) {
            callback.onFailure(DUMP_EXCEPTION_NOT_YET_TIMESTAMP)
            return false
        }
        val size = getAvailableExternalBytes()
        if (size < MemoryConfig.defaultLimit) {
            callback.onFailure(DUMP_EXCEPTION_NOT_ENOUGH_SPACE)
            return false
        }
        return true
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    private fun getHprofPath(): String? {
        val dir = getHeapDumpDir()
        // The file name is fixed, so at most one dump exists at a time.
        return if (null == dir) null else File(dir, "heap_dump.hprof").absolutePath
    }

    private fun getHeapDumpDir(): File? {
        val state = Environment.getExternalStorageState()
        // An unmounted state gives a null path, which makes dumpHeap fail with code 4.
        if (Environment.MEDIA_MOUNTED != state) {
            LogFacade.error("HprofManager", "External storage not mounted, state: $state")
            return null
        }
        val root = AppUtils.getAppContext().getExternalFilesDir(null)
        val dir = File(root, "HeapDump")
        // A directory that cannot be created is treated the same as unmounted storage.
        if (!dir.exists() && !dir.mkdirs()) {
            LogFacade.error("HprofManager", "create hprof dir failed")
            return null
        }
        return dir
    }
}
