/*
 * Turns on XCrash's ANR capture and builds a report whenever an ANR dump is written. The capture
 * hook hands each dump path to a background executor, where buildReport parses the tombstone,
 * gzips the bulky sections and copies header fields. It then pulls thread states and stacks out of
 * the other-threads dump and adds activity and plugin data. The map goes to the callback stored by
 * configure, and the log file is uploaded afterwards unless debug mode is on. configure has to run
 * before an ANR happens, because with a null callback the finished report is dropped.
 */
package app.anr

import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.config2.CrashConfig
import app.config2.RuntimeFlags
import app.util9.CrashUploader
import xcrash.XCrash
import crash2.ActivityTracker
import crash2.CrashExecutors
import crash2.StackTraceFormatter
import xcrash.ICrashCallback
import xcrash.TombstoneParser
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

object AnrManager {

    private var TAG = "XCrashANRManager"

    var callback: CrashConfig.Callback? = null
    private var analyzing = false
    val isEnabled: Boolean
        get() = false
    /**
     * Both reflective helpers load this class by name, so if it is absent either helper returns
     * "ref failed" instead of throwing.
     */
    private var reportCollectClass = "sg.bigo.apm.plugins.anr.AnrReportCollect"

    /**
     * Stores the callback and then sets up ANR capture on the builder: fd and network dumps are
     * off, rethrow is on, and AnrCallback is the hook.
     */
    fun configure(builder: XCrash.InitParameters, callback: CrashConfig.Callback) {
        this.callback = callback
        builder.enableAnrCrashHandler()
        builder.setAnrDumpFds(false)
        builder.setAnrDumpNetwork(false)
        builder.setAnrRethrow(true)
        builder.setAnrCallback(AnrCallback)
        // The process-state check is on only below API 29, so it is true on API 28 and false on
        // API 29 and later.
        builder.setAnrCheckProcessState(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)

    }

    fun buildReport(logPath: String?, emergency: String?): Map<String, String?> {
        val hashMap = HashMap<String, String?>()
        try {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val parse = TombstoneParser.parse(logPath, emergency)
            // The raw text is kept here because parseThreadDump below needs it uncompressed, while
            // the map only gets the gzipped copy.
            val otherThreads = parse["other threads"] as String?
            hashMap["other threads"] = DiagnosticUtils.gzipCompress(otherThreads)
            hashMap["logcat"] = DiagnosticUtils.gzipCompress(parse["logcat"] as String?)
            hashMap["memory info"] = DiagnosticUtils.gzipCompress(parse["memory info"] as String?)
            hashMap["pname"] = parse["pname"]
            hashMap[""] = parse[""]
            hashMap["Brand"] = parse["Brand"]
            hashMap["Dump From"] = parse["Dump From"]
            hashMap["Manufacturer"] = parse["Manufacturer"]
            hashMap["Model"] = parse["Model"]
            hashMap[""] = parse[""]
            hashMap["Rooted"] = parse["Rooted"]
            hashMap["API level"] = parse["API level"]
            hashMap["pinfo_process"] = parse["pinfo_process"]
            hashMap["pinfo_short_msg"] = parse["pinfo_short_msg"]
            hashMap["pinfo_long_msg"] = DiagnosticUtils.gzipCompress(parse["pinfo_long_msg"] as String?)
            hashMap["pinfo_tag"] = parse["pinfo_tag"]
            hashMap["pinfo_try_count"] = parse["pinfo_try_count"]
            hashMap["Start time"] = parse["Start time"]
            hashMap["Crash time"] = parse["Crash time"]
            hashMap["Spend time"] = parse["Spend time"]
            // Covers only parsing and copying: if elapsedRealtime reads 1000 at start and 1250
            // here, "_cost" is "250". Thread-dump parsing and everything after it are not counted.
            hashMap["_cost"] = (SystemClock.elapsedRealtime() - elapsedRealtime).toString()
            val parseThreadDump = DiagnosticUtils.parseThreadDump(otherThreads)
            hashMap["thread_state"] = parseThreadDump.threadState
            hashMap["java_tag"] = parseThreadDump.stack
            hashMap["native_tag"] = parseThreadDump.nativeStack
            hashMap["anr_stack"] = parseThreadDump.mainStack
            // When the dump holds no main stack, the live main-thread stack is sampled instead, at
            // report time on the executor thread. It may therefore differ from the stack at the
            // moment of the ANR, and "reget_stack" marks that case.
            if (TextUtils.isEmpty(parseThreadDump.mainStack)) {
                val mainLooper = Looper.getMainLooper()
                val stackTrace = mainLooper.thread.stackTrace
                hashMap["thread_state"] = mainLooper.thread.state.name
                hashMap["anr_stack"] = StackTraceFormatter.formatStackTrace(stackTrace)
                hashMap["java_tag"] = StackTraceFormatter.formatTag(stackTrace)
                hashMap["reget_stack"] = true.toString()
            }
            hashMap["activities"] = ActivityTracker.getActivityNames().toString()
            hashMap[""] = ActivityTracker.isForeground().toString()
            hashMap["block_page"] = ActivityTracker.getCurrentActivityName()
            hashMap["anr_plugin_data"] = getPluginReportData()
            // "Crash time" is only present when the parsed dump had it, so "real_spend_time" is
            // only added then.
            hashMap["Crash time"]?.let { hashMap["real_spend_time"] = calculateRealSpendTime(it)}
            // putAll runs last, so any CPU key that shares a name with an earlier entry overwrites
            // it.
            hashMap.putAll(DiagnosticUtils.parseCpuInfo(parse["pinfo_long_msg"] as String?).toMap())
            analyzing = false
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return hashMap
    }

    /**
     * Calls a static no-argument getReportData on the class named in reportCollectClass. Any
     * exception, such as a missing class or method, yields "ref failed".
     */
    fun getPluginReportData(): String{
        return try {
        val clazz = Class.forName(reportCollectClass)
        val method = clazz.getDeclaredMethod("getReportData")
        method.isAccessible = true
        // 在 try 块中返回值
        method.invoke(null).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // 在 catch 块中返回值
            "ref failed"
        }
    }

    /**
     * Gives the crash time minus the static attachBaseTime, in whole seconds. A parse failure and
     * a reflection failure both return the same "ref failed" string.
     */
    fun calculateRealSpendTime(crashTime: String): String {
        return try {
            // 解析 crashTime 为时间戳
            val sdf = SimpleDateFormat("", Locale.US)
            val crashTimestamp = sdf.parse(crashTime).time

            // 使用 Class 获取 attachBaseTime 字段的值
            val clazz: Class<*> = Class.forName(reportCollectClass)
            val field = clazz.getDeclaredField("attachBaseTime")
            field.isAccessible = true
            // getLong(null) only works on a static field; on an instance field it throws and falls
            // into the catch.
            val attachBaseTime = field.getLong(null)

            // 计算时间戳差并返回
            val timeSpan = (crashTimestamp - attachBaseTime)/1000
            Log.i(TAG, "realSpendTime: ${timeSpan}, crashTime: ${crashTimestamp}, attachBaseTime: $attachBaseTime")
            timeSpan.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "ref failed"
        }
    }

    private object AnrCallback : ICrashCallback {
        override fun onCrash(path: String?, time: String?) {
            // Logs whether the hook runs on the main thread, then hands the work to CrashExecutors
            // so parsing never runs on the calling thread.
            Log.w(TAG, "xCrash receive anrCallback callback, path: $path, emergency: $time, 'isMainThread: ${Thread.currentThread() == Looper.getMainLooper().thread}" )
            CrashExecutors.execute(AnalyzeTask(path, time))
        }

        /**
         * Steps run in a fixed order: build the report, deliver it, then upload the file. Upload
         * only starts after onInfoCollected returns.
         */
        private class AnalyzeTask(private val path: String?, private val emergency: String?) : Runnable {
            override fun run() {
                val start = SystemClock.elapsedRealtime()
                val info = buildReport(path, emergency)
                Log.d(TAG, "xCrash analyzeANRFile cost time: ${SystemClock.elapsedRealtime() - start}")

                callback?.onInfoCollected(info)

                if (!RuntimeFlags.isDebugMode()){
                    // Skipped in debug mode, so the log file is not handed to CrashUploader there.
                    CrashUploader.processLogFile(path)
                }
            }
        }
    }

}
