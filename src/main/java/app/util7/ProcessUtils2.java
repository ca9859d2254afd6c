/*
 * Finds the current process name and caches it in a volatile static field, and classifies names as
 * main or service processes by their colon suffix. The name comes first from /proc/<pid>/cmdline.
 * If that yields nothing, it comes from the ActivityManager's running-process list.
 */
package app.util7;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Process utilities
 */
public class ProcessUtils2 {

    public static volatile String processName;

    /**
     * 得到进程名
     */
    @CheckResult
    @Nullable
    public static final String getProcessName() {
        // Double-checked locking on the class: the volatile field lets threads skip the lock once
        // it is set, and a null or empty result leaves it unset so a later call tries again.
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessUtils2.class) {
                if (TextUtils.isEmpty(processName)) {
                    int pid = Process.myPid();
                    processName = getProcessNameFromProc(pid);

                    if (TextUtils.isEmpty(processName)) {
                        processName = getProcessNameFromActivityManager(pid);
                    }
                }
            }
        }
        return processName;
    }

    @Nullable
    public static final String getProcessNameFromActivityManager(int pid) {
        ActivityManager am = AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        try {
            processInfoList = am.getRunningAppProcesses();
        } catch (Throwable e) {
            // Ignore
        }
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    @Nullable
    public static String getProcessNameFromProc(final int pid) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            // trim strips the trailing NUL padding of cmdline, since NUL is below U+0020; an empty
            // file makes readLine return null, and the exception from trim becomes a null result.
            fileReader = new FileReader("/proc/" + pid + "/cmdline");
            reader = new BufferedReader(fileReader);
            return reader.readLine().trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(fileReader);
        }
    }

    public static boolean isMainProcess(@Nullable String processName) {
        // Null counts as main; "com.example" is main, "com.example:push" is not.
        return processName == null || !processName.contains(":");
    }

    /**
     * 是否为 :service 进程
     */
    @Deprecated
    public static boolean isServiceProcess(@Nullable String processName) {
        return processName != null && processName.endsWith(":service");
    }
}
