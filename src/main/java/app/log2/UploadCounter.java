/*
 * Caps crash-file uploads at 80 per process per cycle, keeping the counters in the MMKV store
 * "log_upload_file". Every key carries a process suffix, so processes count separately within the
 * same store. A new cycle starts when the stored version code differs from the app's, which is
 * checked once in the static initializer. It also starts when shouldUploadLog finds that 24 hours
 * have passed since the cycle began. LogSender calls shouldUploadLog before each upload and
 * incrementUploadCount after each success.
 */
package app.log2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKVSharedPreferences;

import app.log.LogFacade;

import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.ProcessUtils2;

/**
 * App升级一个版本后或者一天后 最多尝试上传 80个文件
 */

public class UploadCounter {
    /**
     * When set, the next setUploadCount bumps this key's counter once and then clears it, so each
     * assignment produces exactly one increment.
     */
    public static String pendingCountKey;
    public static String firstUploadTimeKey;
    public static String uploadCountKey;
    public static String preExceptionCountKey;
    public static String versionCodeKey;

    static {
        // Computed once per process; every key below, and checkVersion, depend on it being set
        // first.
        String suffix = getProcessSuffix();
        firstUploadTimeKey = "first_upload_time" + suffix;
        uploadCountKey = "upload_count_since_first_upload" + suffix;
        preExceptionCountKey = "upload_count_pre_exception" + suffix;
        versionCodeKey = "version_code" + suffix;
        checkVersion();
    }

    public static String getProcessSuffix() {
        String processName = ProcessUtils2.getProcessName();
        // The main process gets no suffix; for example, "pkg:remote" yields "_remote".
        String suffix = ProcessUtils2.isMainProcess(processName) ? "" : "_" + substringAfter(processName, ":");
        return suffix;
    }

    public static void checkVersion() {
        // A missing key reads as 0, so a fresh install starts a cycle unless the version code
        // itself is 0.
        int lastVersion = getIntPref(versionCodeKey);
        int currentVersionCode = AppInfoUtils.getVersionCode();
        if (currentVersionCode != lastVersion) {
            resetCycle();
        }
        LogFacade.debug("LogSender", "init: lastVersion" + lastVersion + ",currentVersionCode:" + currentVersionCode + ",process:" + preExceptionCountKey);
    }

    public static SharedPreferences getPrefs() {
        AppContext.getAppContext();
        return MMKVSharedPreferences.mmkvWithID("log_upload_file");
    }

    public static int getIntPref(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static long getLongPref(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static void putIntPref(String key, int value) {
        getPrefs()
                .edit()
                .putInt(key, value)
                .apply();
    }

    //删去最后一个 `sep` 及其左边所有的字符串
    public static String substringAfter(String sourceStr, String sep) {
        String res = sourceStr;
        if (TextUtils.isEmpty(res)) {
            return res;
        }
        // If sep is absent, lastIndexOf gives -1, so lastIndex becomes 0 and the whole string is
        // kept. For "app:remote", 3 + 1 = 4 gives "remote"; for "app:", 4 equals the length and
        // the string is returned unchanged.
        int lastIndex = res.lastIndexOf(sep) + 1;
        int tailIndex = res.length();
        if (lastIndex != -1 && lastIndex < tailIndex) {
            res = res.substring(lastIndex, tailIndex);
        }
        return res;
    }


    public static int getUploadCount() {
        int currentCount = getIntPref(uploadCountKey);
        LogFacade.debug("LogSender", "currentCount:" + currentCount + ",Process:" + uploadCountKey);
        return currentCount;
    }


    public static long getFirstUploadTime() {
        long firstUploadTime = getLongPref(firstUploadTimeKey);
        LogFacade.debug("LogSender", "FirstUploadTime:" + firstUploadTime + ",Process:" + uploadCountKey);
        return firstUploadTime;
    }

    public static void setUploadCount(int count) {
        putIntPref(uploadCountKey, count);
        incrementPendingCount();
        LogFacade.debug("LogSender", "updateUploadCount:" + count + ",Process:" + uploadCountKey);
    }

    public static void incrementUploadCount() {
        setUploadCount(getUploadCount() + 1);
    }

    /**
     * The cycle start is set to now, so the 24-hour window runs from the reset, not from the first
     * upload.
     */
    public static void resetCycle() {
        SharedPreferences sp = getPrefs();
        SharedPreferences.Editor editor = sp.edit();
        // Only this process's keys are reset; other processes' keys in the shared store stay.
        editor.remove(uploadCountKey);
        editor.remove(preExceptionCountKey);
        int versionCode = AppInfoUtils.getVersionCode();
        editor.putInt(versionCodeKey, versionCode);
        editor.putLong(firstUploadTimeKey, System.currentTimeMillis());
        editor.apply();
        LogFacade.debug("LogSender", "changeToNextCycle call:" + getLongPref(firstUploadTimeKey) + ",this time:" + System.currentTimeMillis());
    }

    /**
     * Elapsed time of at least 86,400,000 ms resets the cycle and allows the upload; otherwise 80
     * or more uploads block it. For example, a count of 80 at 23 hours gives false, and at 24
     * hours gives a reset and true. A missing start time reads as 0, so the first call resets. If
     * the clock moves backward, the elapsed time is negative and no reset happens.
     */
    public static boolean shouldUploadLog() {
        boolean shouldUploadLog = true;
        long curTime = System.currentTimeMillis();
        long firstUploadTimeThisCycle = getFirstUploadTime();
        int uploadCount = getUploadCount();
        if (curTime - firstUploadTimeThisCycle >= 24 * 60 * 60 * 1000) {
            resetCycle();
        } else if (uploadCount >= 80) {
            shouldUploadLog = false;
        }
        return shouldUploadLog;
    }

    public static void incrementPendingCount() {
        // Null or empty means no pending counter is being tracked.
        if (TextUtils.isEmpty(pendingCountKey)) return;
        int pendingCount = getIntPref(pendingCountKey) + 1;
        putIntPref(pendingCountKey, pendingCount);
        pendingCountKey = null;
    }

}
