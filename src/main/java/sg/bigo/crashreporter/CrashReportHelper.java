/*
 * Collects, enriches and submits crash reports. reportCrash builds a step map from a CrashInfoBase
 * and checks the report limit. It then hands a copy of the map to AdditionalInfoFiller on a
 * CrashExecutors thread and waits up to three seconds while the filler adds device, process,
 * memory and library details, after which the copy is merged back. The merged map is sent as a
 * stats event, the report time is saved, logcat is recorded, and the validator and
 * CrashExitInfoSource receive the final map. Static helpers format stack traces, method keys,
 * memory sizes and ABIs; the two stack helpers reuse shared static builders.
 */
package sg.bigo.crashreporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import app.config2.CrashConfig;
import app.config2.RuntimeFlags;
import app.crash.CrashInfoBase;
import app.crash.ReportValidator;
import app.log.LogFacadeLite;
import app.report2.StatsSdk;
import app.text3.ThreadLocalStringBuilder;
import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.ProcessUtils2;

import crash.CrashExitInfoSource;
import crash.NativeLogcatRecorder;

import crash2.CrashExecutors;
import crash2.CrashPrefs;
import crash2.EmulatorDetector;
import crash2.LifecycleLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.TimeUtils;
import sg.bigo.crashreporter.base.LogcatUtils;
import sg.bigo.crashreporter.base.StepHashMap;

import json.GsonFactory;

public class CrashReportHelper {

    /**
     * Shared by formatStackTrace, which clears it at the start of every call; each call returns a
     * new String built by toString.
     */
    public static final transient StringBuilder stackBuilder = new StringBuilder(1024);
    /**
     * Shared by buildMethodKey in the same way: cleared per call, result returned as a new String.
     */
    public static final transient StringBuilder hashBuilder = new StringBuilder(128);
    /**
     * Two-decimal pattern used for boot_offset, so 7.5 is written as 7.50.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Serializes the final step map into the JSON handed to a ReportValidator in reportCrash.
     */
    public static Gson gson = new GsonFactory().create();

    public static DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * Delegates to formatKilobytes, so the result is megabytes with two decimals, not kilobytes.
     */
    public static String formatMemory(long memoryKB) {
        return formatKilobytes(memoryKB);
    }

    /**
     * Stores a failure that happened while reporting into the task's additionalMap under the
     * report_error_msg1 and report_error_stack1 keys, creating the map if absent. Null arguments
     * are ignored, and any failure here is only logged.
     */
    public static void addReportError(@Nullable CrashInfoBase crashSimpleTask, @Nullable Throwable throwable) {
        if (crashSimpleTask == null || throwable == null) {
            return;
        }
        try {
            LogFacadeLite.error("CrashReport", "report error occur:  " + throwable);
            Map<String, String> extraInfoMap = crashSimpleTask.additionalMap;
            if (extraInfoMap == null) {
                extraInfoMap = new HashMap<>();
                crashSimpleTask.additionalMap = extraInfoMap;
            }
            // Appending an empty string turns a null message into the text "null" rather than
            // storing a null value.
            extraInfoMap.put("report_error_msg1", throwable.getMessage() + "");
            extraInfoMap.put("report_error_stack1", formatStackTrace(throwable.getStackTrace()));
        } catch (Throwable e) {
            LogFacadeLite.error("CrashReport", "addReportErrorMsg failed: " + e);
        }
    }

    /**
     * Sends one crash report. Nothing is sent if the task is null or buildReportMap returns null.
     * If the limit check refuses, only CrashExitInfoSource sees the map. Failures in the building
     * stage are recorded under the report_error_*2 keys and the report still goes out.
     */
    public static void reportCrash(@Nullable CrashInfoBase crashSimpleTask) {
        // Minimal precondition checks
        if (crashSimpleTask == null) {
            LogFacadeLite.error("CrashReport", "report failed for task is null");
            return;
        }

        LogFacadeLite.info("CrashReport", "report task starting");

        StepHashMap<String, String> stepMap = null;
        try {
            stepMap = crashSimpleTask.buildReportMap();
            if (stepMap == null) {
                return;
            }
            // A false result means the report is over its limit: the map goes only to
            // CrashExitInfoSource and the stats event is skipped.
            if (CrashReportLimitUtils.checkAndUpdateReportCount(crashSimpleTask, stepMap)) {

                final CountDownLatch latch = new CountDownLatch(1);
                // The filler writes into this copy instead of stepMap, and the copy is merged only
                // after the wait, so this thread never reads stepMap while the executor thread
                // writes it.
                final StepHashMap<String, String> fillMap = new StepHashMap<>(stepMap);
                CrashExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        new AdditionalInfoFiller(fillMap, latch).run();
                    }
                });
                try {
                    // Waits at most three seconds and ignores the await result, so on a timeout
                    // the copy is merged with whatever the filler has written by then.
                    latch.await(3000, TimeUnit.MILLISECONDS);
                    stepMap.putAll(fillMap);
                    // Records the sum of the two maps' getSteps counts under "steps", taken after
                    // the merge.
                    stepMap.put("steps", String.valueOf(stepMap.getSteps() + fillMap.getSteps()));
                } catch (InterruptedException e) {
                    LogFacadeLite.error("CrashReport", "report crash log e : " + e.getLocalizedMessage());
                }
            } else {
                CrashExitInfoSource.onCrash(crashSimpleTask, stepMap);
                return;
            }
        } catch (Throwable e) {
            LogFacadeLite.error("CrashReport", "report error " + e);
            // If buildReportMap itself threw, no map exists yet, so a fresh one carries only the
            // error keys into the stats event.
            if (stepMap == null) {
                stepMap = new StepHashMap<>();
            }
            try {
                stepMap.put("report_error_msg2", e.getMessage() + "");
                stepMap.put("report_error_stack2", formatStackTrace(e.getStackTrace()));
            } catch (Throwable addThrowable) {
                LogFacadeLite.error("CrashReport", "add report error failed " + addThrowable);
            }
        }

        try {
            LogFacadeLite.info("CrashReport", "report statistics event starting");
            // Sends the step map immediately as the payload of this fixed event id.
            StatsSdk.getDefaultInstance().reportEventImmediately("050101999", stepMap);

            // add limit report count spare info
            CrashPrefs.saveLastCrashReportTime(System.currentTimeMillis());

            // add logcat record
            NativeLogcatRecorder.recordDumpLogcat(stepMap);

            if (crashSimpleTask instanceof ReportValidator) {
                // The key is removed before serializing, so neither the validator's JSON nor the
                // map later given to CrashExitInfoSource contains it.
                stepMap.remove("crash_report_first");
                boolean saveSuccess = ((ReportValidator) crashSimpleTask).isValid(gson.toJson(stepMap));
                LogFacadeLite.info("CrashReport", "Crash statis report msg save sp: " + saveSuccess);
            }
            CrashExitInfoSource.onCrash(crashSimpleTask, stepMap);
            // Holds the calling thread for 500 ms before returning; an interrupt here falls into
            // the catch below and is only logged.
            Thread.sleep(500);
        } catch (Throwable e) {
            LogFacadeLite.error("CrashReport", "report error " + e);
        }
    }

    public static String formatStackTrace(StackTraceElement[] elements) {
        stackBuilder.setLength(0);
        if (elements != null) {
            for (StackTraceElement element : elements) {
                stackBuilder.append(element.getClassName()).append('.').append(element.getMethodName());
                if (element.isNativeMethod()) {
                    stackBuilder.append("(Native Method)");
                } else {
                    String fileName = element.getFileName();
                    if (fileName == null) {
                        stackBuilder.append("(Unknown Source)");
                    } else {
                        int lineNumber = element.getLineNumber();
                        stackBuilder.append('(').append(fileName);
                        if (lineNumber >= 0) {
                            stackBuilder.append(':').append(lineNumber);
                        }
                        stackBuilder.append(')');
                    }
                }
                stackBuilder.append("\r\n");
            }
        }
        return stackBuilder.toString();
    }

    /**
     * Joins the method names of at most the first four frames, adding a '$' after each one. For
     * example, frames run, call and invoke give run$call$invoke$. Class names are not included. A
     * null or empty array, or a null first frame, gives an empty string.
     */
    public static String buildMethodKey(StackTraceElement[] elements) {
        final int LIMIT_KEY_COUNT = 4;
        if (elements == null || elements.length <= 0 || elements[0] == null) {
            return "";
        }
        hashBuilder.setLength(0);
        for (int i = 0; i < LIMIT_KEY_COUNT && i < elements.length; ++i) {
            StackTraceElement element = elements[i];
            hashBuilder.append(element.getMethodName()).append("$");
        }
        return hashBuilder.toString();
    }

    /**
     * Returns a live thread whose name starts with the given text. If the text equals the package
     * name, the main looper thread is returned. Otherwise the code climbs to the root thread group
     * and enumerates all threads recursively, returning the first prefix match in enumeration
     * order. It returns null when the text is empty or nothing matches.
     */
    public static Thread findThreadByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals(AppInfoUtils.getPackageName())) {
            return Looper.getMainLooper().getThread();
        }
        ThreadGroup topGroup = Thread.currentThread().getThreadGroup();
        if (topGroup != null) {
            ThreadGroup parentGroup = topGroup.getParent();
            while (parentGroup != null) {
                topGroup = parentGroup;
                parentGroup = topGroup.getParent();
            }
            int rootGroupActiveCount = topGroup.activeCount();
            // activeCount is only an estimate, so the array gets 50 percent headroom (20 active
            // threads give 30 slots). Threads that do not fit are not enumerated.
            Thread[] tmpThreads = new Thread[rootGroupActiveCount + rootGroupActiveCount / 2];
            int tmpThreadCount = topGroup.enumerate(tmpThreads, true);
            for (int i = 0; i < tmpThreadCount; ++i) {
                Thread tmpThread = tmpThreads[i];
                String tmpThreadName = null;
                if (tmpThread != null) {
                    tmpThreadName = tmpThread.getName();
                }
                if (tmpThreadName != null && tmpThreadName.startsWith(name)) {
                    return tmpThread;
                }
            }
        }

        return null;
    }

    /**
     * Divides by 1024 and formats in the US locale so the separator is always a dot; 1536 gives
     * 1.50. The value passes through a float, so very large inputs lose precision.
     */
    public static String formatKilobytes(long kb) {
        float mb = kb / 1024.0f;
        return String.format(Locale.US, "%.2f", mb);
    }

    /**
     * Arrays.toString form, such as [arm64-v8a, armeabi-v7a].
     */
    public static String getSupportedAbis() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    /**
     * Runs on a CrashExecutors thread and writes into a copy of the report map, which reportCrash
     * merges back after its wait.
     */
    public static class AdditionalInfoFiller implements Runnable {

        /**
         * Counted down once at the end of run so the wait in reportCrash can end before its
         * timeout.
         */
        public CountDownLatch latch;

        /**
         * Target of every put; in reportCrash this is the copy of the step map.
         */
        public Map<String, String> additionalMap;

        public AdditionalInfoFiller(Map<String, String> additionalMap, CountDownLatch latch) {
            this.additionalMap = additionalMap;
            this.latch = latch;
        }

        @Override
        public void run() {
            if (additionalMap == null) {
                return;
            }

            try {
                if (additionalMap.containsKey("crash_type")) {
                    String type = additionalMap.get("crash_type");
                    if ("native".equals(type)) {
                    }
                }

                if (additionalMap.containsKey("crash_type")) {
                    String type = additionalMap.get("crash_type");
                    if ("flutter".equals(type)) {
                    }
                }

                additionalMap.put("xcrash", Boolean.toString(true));

                additionalMap.put("sdk_version", CrashConfig.getSdkVersion());

                additionalMap.put("package_name", AppInfoUtils.getPackageName());

                additionalMap.put("version_name", AppInfoUtils.getVersionName());

                // Time at which the filler runs, in local time, as a two-digit year, month and
                // day, an underscore, then 24-hour time with seconds.
                additionalMap.put("crash_time", TimeUtils.formatDate(new Date(), "yyMMdd_HHmmss"));

                // elapsedRealtime minus the configured start time, in milliseconds, divided by
                // 1000; a difference of 12500 gives 12.50.
                final float bootOffset = (SystemClock.elapsedRealtime() - CrashConfig.getInstance().getStartTime()) / 1000f;
                additionalMap.put("boot_offset", getDecimalFormat().format(bootOffset));

                // app foreground or background
                additionalMap.put("is_bg", Boolean.toString(!AppContext.isForeground()));

                // Set only in the main process while LifecycleLogger reports no foreground state;
                // otherwise the key is absent rather than "false".
                if (ProcessUtils2.isMainProcess(ProcessUtils2.getProcessName())
                        && !LifecycleLogger.isForegroundState()) {
                    additionalMap.put("boot_flag", "true");
                }

                // If the service is unavailable, every activity-count and memory key below is left
                // out.
                ActivityManager am = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    //report activity count
                    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
                    // Of up to ten running tasks, only the first task's activity count is
                    // reported.
                    if (taskList != null && taskList.size() > 0) {
                        ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
                        additionalMap.put("activity_count", String.valueOf(runningTaskInfo.numActivities));
                    }

                    // Only this process's pid is requested, so the loop normally sees a single
                    // entry.
                    Debug.MemoryInfo[] pidMemoryInfo = am.getProcessMemoryInfo(new int[]{Process.myPid()});
                    if (pidMemoryInfo != null && pidMemoryInfo.length > 0) {
                        for (Debug.MemoryInfo memoryInfo : pidMemoryInfo) {

                            //report memory
                            additionalMap.put("total_pss", CrashReportHelper.formatMemory(memoryInfo.getTotalPss()));
                            // Debug.MemoryInfo PSS values are in kilobytes, so formatMemory
                            // reports them in megabytes.
                            additionalMap.put("dalvik_pss", CrashReportHelper.formatMemory(memoryInfo.dalvikPss));
                            additionalMap.put("native_pss", CrashReportHelper.formatMemory(memoryInfo.nativePss));
                            additionalMap.put("other_pss", CrashReportHelper.formatMemory(memoryInfo.otherPss));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On API 23 and later the graphics figure comes from the
                                // "summary.graphics" stat in kilobytes. If that stat is missing or
                                // not numeric, parsing throws, the outer catch logs the error, and
                                // every key after this one is skipped.
                                long graphicSizeLong = Long.valueOf(memoryInfo.getMemoryStat("summary.graphics"));
                                String graphicsPss = CrashReportHelper.formatMemory(graphicSizeLong);
                                additionalMap.put("graphics_pss", graphicsPss);
                            } else {
                                try {
                                    // Below API 23 the graphics figure is read through reflection
                                    // on MemoryInfo. Any reflection failure is only logged and
                                    // leaves the four graphics keys out.
                                    Class<?> debugMemoryInfoClz = Class.forName("android.os.Debug$MemoryInfo");
                                    Method getOtherPrivateClean = debugMemoryInfoClz.getDeclaredMethod("getOtherPrivateClean", int.class);
                                    Method getOtherPrivateDirty = debugMemoryInfoClz.getDeclaredMethod("getOtherPrivateDirty", int.class);
                                    getOtherPrivateClean.setAccessible(true);
                                    getOtherPrivateDirty.setAccessible(true);
                                    int dev = readReflectedPss(memoryInfo, getOtherPrivateClean, getOtherPrivateDirty, 4);
                                    int gfx = readReflectedPss(memoryInfo, getOtherPrivateClean, getOtherPrivateDirty, 14);
                                    int unknown = readReflectedPss(memoryInfo, getOtherPrivateClean, getOtherPrivateDirty, 15);
                                    // graphics_pss is the sum of the three parts; dev 1024, gfx
                                    // 2048 and unknown 0 give 3.00.
                                    String graphicsPss = CrashReportHelper.formatMemory(dev + gfx + unknown);
                                    additionalMap.put("graphics_pss", graphicsPss);
                                    additionalMap.put("gl_dev_pss", CrashReportHelper.formatMemory(dev));
                                    additionalMap.put("gfx_pss", CrashReportHelper.formatMemory(gfx));
                                    additionalMap.put("gl_pss", CrashReportHelper.formatMemory(unknown));
                                } catch (Exception e) {
                                    Log.e("CrashReport", "reflect graphics pss error e :" + e.getLocalizedMessage());
                                }
                            }
                        }
                    }

                    // memory info
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    // totalMem and availMem are in bytes, so they are divided by 1024 before
                    // formatMemory converts them to megabytes; 4294967296 bytes gives 4096.00.
                    am.getMemoryInfo(memoryInfo);
                    // memory info / KB
                    additionalMap.put("total_mem", CrashReportHelper.formatMemory(memoryInfo.totalMem / 1024L));
                    additionalMap.put("avail_mem", CrashReportHelper.formatMemory(memoryInfo.availMem / 1024L));
                    additionalMap.put("low_mem", String.valueOf(memoryInfo.lowMemory));
                }

                // Java heap figures from Runtime are in bytes and take the same two-step bytes to
                // kilobytes to megabytes conversion.
                String heapSize = CrashReportHelper.formatMemory(Runtime.getRuntime().totalMemory() / 1024L);
                additionalMap.put("heap_size", heapSize);
                additionalMap.put("free_size", CrashReportHelper.formatMemory(Runtime.getRuntime().freeMemory() / 1024L));
                additionalMap.put("max_mem", CrashReportHelper.formatMemory(Runtime.getRuntime().maxMemory() / 1024L));

                // Native heap figures from Debug are also in bytes and are converted the same way.
                additionalMap.put("native_heap_size", CrashReportHelper.formatMemory(Debug.getNativeHeapSize() / 1024L));
                additionalMap.put("native_heap_free", CrashReportHelper.formatMemory(Debug.getNativeHeapFreeSize() / 1024L));

                Activity curActivity = AppContext.getTopActivity();
                if (curActivity != null) {
                    String activityName = curActivity.getClass().getName();
                    additionalMap.put("cur_activity", activityName);
                } else {
                    // A fixed marker is stored when no top activity is known, so the key is always
                    // present.
                    additionalMap.put("cur_activity", "NONE_ACTIVITY");
                }

                additionalMap.put("process", ProcessUtils2.getProcessName());

                additionalMap.put("abi", CrashReportHelper.getSupportedAbis());

                // File.list returns null when the directory is missing or unreadable. In that case
                // listLibraryFiles returns an empty string and findUnmappedSo is skipped with an
                // empty result.
                File nativeLibraryDir = new File(AppContext.getAppContext().getApplicationInfo().nativeLibraryDir);
                additionalMap.put("lib_list",listLibraryFiles(nativeLibraryDir, nativeLibraryDir.list()));

                // The /proc maps scan runs only for native crashes or UnsatisfiedLinkError, where
                // a library that failed to load is relevant.
                if (additionalMap.containsKey("crash_exception_name")) {
                    String exceptionType = additionalMap.get("crash_exception_name");
                    if ("native".equals(exceptionType) || "java.lang.UnsatisfiedLinkError".equals(exceptionType)) {
                        additionalMap.put("unmapped_so", findUnmappedSo(nativeLibraryDir.list()));
                    }
                }

                additionalMap.put("is_emulator", Boolean.toString(EmulatorDetector.isEmulator()));

                // add anr logcat log
                if (RuntimeFlags.anrEnabled) {
                    // Logcat is attached only while the runtime flag is on, and only when the
                    // collected text is non-empty.
                    String logcat = LogcatUtils.collectRecentLogcat();
                    if (!TextUtils.isEmpty(logcat)) {
                        additionalMap.put("logcat", logcat);
                    }
                }

                // Logs every key and value, including the original report fields, at error level.
                for (Map.Entry<String, String> info : additionalMap.entrySet()) {
                    LogFacadeLite.error("CrashReport", info.getKey() + "=" + info.getValue());
                }

            } catch (Throwable throwable) {
                LogFacadeLite.error("CrashReport", "fill additionalMap error : " + throwable.getLocalizedMessage());
            }
            // Placed after the try/catch so that a failure partway through filling still releases
            // the waiting reportCrash thread.
            latch.countDown();

        }

        /**
         * Writes each file name followed by its size in bytes, space separated, such as "liba.so
         * 2048 libb.so 512 ". A null array gives an empty string.
         */
        public final String listLibraryFiles(File nativeLibraryDir, String[] files) {
            if (files == null) {
                return "";
            }
            StringBuilder sb = ThreadLocalStringBuilder.obtain();
            for (String libraryFile : files) {
                sb.append(libraryFile).append(' ').append(new File(nativeLibraryDir, libraryFile).length()).append(' ');
            }
            return sb.toString();
        }

        /**
         * Reads this process's memory maps and keeps the path after the last space on each line
         * ending in ".so". It joins those paths with ';' and returns each library name that
         * appears nowhere in that text, also joined with ';'. Matching is by substring, so liba.so
         * counts as mapped when any mapped path contains it. Any error returns an empty string.
         */
        public final String findUnmappedSo(String[] libraryFiles) {
            if (libraryFiles == null) {
                return "";
            }
            try {
                Set<String> mappedSoFiles = new HashSet<>();

                int pid = Process.myPid();
                String maps = "/proc/" + pid + "/maps";
                BufferedReader mapsReader = new BufferedReader(new FileReader(maps));
                String line;
                while ((line = mapsReader.readLine()) != null) {
                    if (line.endsWith(".so")) {
                        int lastSpaceIndex = line.lastIndexOf(" ");
                        mappedSoFiles.add(line.substring(lastSpaceIndex + 1));
                    }
                }
                StringBuilder sb = ThreadLocalStringBuilder.obtain();
                for (String mappedSoFile : mappedSoFiles) {
                    sb.append(mappedSoFile).append(";");
                }
                String mappedSoList = sb.toString();
                // The builder is reused for the output only after its contents were copied into
                // mappedSoList.
                sb.setLength(0);
                for (String libraryFile : libraryFiles) {
                    if (!mappedSoList.contains(libraryFile)) {
                        sb.append(libraryFile).append(";");
                    }
                }
                return sb.toString();

            } catch (Throwable ignored) {
            }
            return "";
        }



        /**
         * Sum of the private clean and private dirty values for one category id, read through the
         * reflected methods. Invocation errors propagate to the caller's catch.
         */
        public final int readReflectedPss(Debug.MemoryInfo info, Method getOtherPrivateClean, Method getOtherPrivateDirty, int fieldId) throws Exception {
            return ((int) getOtherPrivateClean.invoke(info, fieldId)) + ((int) getOtherPrivateDirty.invoke(info, fieldId));
        }

    }
}
