/*
 * Finds the name of the current process and caches it in a static field. getProcessName first
 * reads /proc/<pid>/cmdline and, if that yields an empty result, scans ActivityManager's running
 * app processes for the same pid. Double-checked locking means concurrent first callers compute
 * the name once. If both lookups return null, the cache stays empty and the next call tries again.
 */
package app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import app.util7.IoUtils;

/**
 * 进程工具类,获取当前进程名
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ProcessUtils {

    /**
     * volatile is needed so a thread skipping the lock sees the fully written name.
     */
    public static volatile String processName;

    /**
     * 获取运行进程的名称。
     */
    @Nullable @CheckResult public static final String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessUtils.class) {
                // Checked again under the lock because another thread may have filled it while
                // this one waited.
                if (TextUtils.isEmpty(processName)) {
                    final int pid = Process.myPid();
                    String name = readProcessName(pid);
                    processName = TextUtils.isEmpty(name) ? getRunningProcessName(pid) : name;
                }
            }
        }
        return processName;
    }

    /**
     * 获取任意进程的名称
     *
     * @param pid 进程号
     */
    @Nullable public static final String getRunningProcessName(int pid) {
        final ActivityManager am =
                AppUtils.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
        try {
            // Any failure here is swallowed and treated as no match, so the method returns null.
            runningProcesses = am.getRunningAppProcesses();
        } catch (Throwable e) {
        }
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * proc/pid/文件夹下面指定进程的cmdline文件是该进程本身进程的名称
     *
     * @param pid 进程号
     */
    @Nullable public static String readProcessName(int pid) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/" + pid + "/cmdline");
            bufferedReader = new BufferedReader(fileReader);
            // cmdline separates arguments with NUL characters; trim strips trailing ones, so
            // "com.app\0" becomes "com.app". An empty file makes readLine return null, and the
            // resulting NullPointerException is caught and returns null.
            return bufferedReader.readLine().trim();
        } catch (Exception ignore) {
            return null;
        } finally {
            // Both readers are closed on the success and failure paths.
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileReader);
        }
    }
}
