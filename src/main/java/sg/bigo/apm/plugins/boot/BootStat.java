/*
 * Carries one boot measurement and the flags that decide how it ends and is reported. Page events
 * and looper messages accumulate in capped StringBuilders. end() turns absolute timestamps into
 * offsets and reads and updates the persisted first-start and version-code values, and toMap then
 * flattens the result for reporting. createFailStat builds a failure map with the same install
 * flags but no timings. The static volatile flags sBootCompleted and sIsColdBoot are shared with
 * BootMonitor's callbacks.
 */
package sg.bigo.apm.plugins.boot;

import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util7.AppInfoUtils;

import sg.bigo.apm.base.MonitorEvent;

import plugin.Reportable;

import app.utils.AppUtils;
import app.utils.StackTraceFormatter;

public class BootStat extends MonitorEvent implements Reportable {

    public static final String IS_FIRST_START = "is_first_start";

    public static final int END_TYPE_NORMAL = 0x01;
    public static final int END_TYPE_TIMEOUT = 0x02;
    public static final int END_TYPE_JAVA_CRASH = 0x03;
    public static final int END_TYPE_NATIVE_CRASH = 0x04;
    public static final int END_TYPE_ANR = 0x05;
    public static final int END_TYPE_KILL = 0x06;
    public static final int END_TYPE_SERVICE_BIND_FAILED = 0x07;
    public static final int END_TYPE_ENTER_BACKGROUND = 0x8;

    public long processStart;
    public long t0;
    public long t1;
    public long t2;
    public long appStartTime;
    public String firstActivity;
    public String endPoint;

    public boolean isColdBoot;
    public boolean isFirstBoot = true;
    public boolean isNewInstall;
    public boolean isOverlayInstall;
    public static boolean isLaunchedFromActivity = false;
    /**
     * Read and written from lifecycle, looper and draw callbacks; once true, BootMonitor stops
     * recording and reporting.
     */
    public static volatile boolean sBootCompleted = false;
    public String message;
    public StringBuilder messageStat = new StringBuilder(512);
    public String activities;

    /**
     * 0x100000 is 1,048,576 characters and caps both builders.
     */
    private static final int STAT_MAX_LEN = 0x100000;
    public static volatile boolean sIsColdBoot = true;
    public StringBuilder activityStat = new StringBuilder(64);

    public int endType;

    public String layout = "";

    public void appendMessage(String msg) {
        messageStat.append(msg).append(";");

        if (messageStat.length() > STAT_MAX_LEN) {
            // Example: once the length passes 1,048,576, the oldest 524,288 characters are
            // dropped, keeping the newest half of the log.
            messageStat.delete(0, STAT_MAX_LEN >> 1);
        }
    }

    private long pageStartTime = 0;

    public void appendPage(String page, String type) {
        // Zero means no page recorded yet, so the first call fixes the start and logs offset 0, as
        // in "MainActivity,0,c;MainActivity,35,s;".
        if (pageStartTime == 0) {
            pageStartTime = SystemClock.elapsedRealtime();
        }
        activityStat.append(page).append(",").append(SystemClock.elapsedRealtime() - pageStartTime).append(",").append(type).append(";");
        if (activityStat.length() > STAT_MAX_LEN) {
            activityStat.delete(0, STAT_MAX_LEN >> 1);
        }
    }

    @Override
    public String getTitle() {
        return "Boot";
    }

    public void end() {
        long base = appStartTime;
        // A cold boot is measured from appStartTime; otherwise the target's t0 is the base, so t0
        // becomes 0 and t1 and t2 are relative to it.
        if (!sIsColdBoot) {
            base = t0;
        }

        processStart = base;
        t0 -= base;
        t1 -= base;
        t2 -= base;

        isColdBoot = sIsColdBoot;
        // The stored flag defaults to true and is cleared on first use, so only the first end() or
        // createFailStat call after install sees true.
        isFirstBoot = AppUtils.getBootBoolean(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBootBoolean(IS_FIRST_START, false);
        }
        int versionCode = AppInfoUtils.getVersionCode();
        isNewInstall = AppInfoUtils.isFirstInstalled(AppUtils.getAppContext()) && isFirstBoot;
        // Overlay means not a new install and either no stored version code or a newer one; stored
        // 10 with current 11 gives true, stored 11 with current 11 gives false.
        isOverlayInstall = !(isNewInstall || (AppUtils.hasVersionCode() && versionCode <= AppUtils.getVersionCode()));
        AppUtils.saveVersionCode(versionCode);
        // The builders are emptied after copying, so a second end() call would report empty
        // message and pages strings.
        message = messageStat.toString();
        messageStat.setLength(0);

        activities = activityStat.toString();
        activityStat.setLength(0);
    }

    /**
     * Consumes the same persisted first-start flag and saves the version code exactly as end()
     * does, so both paths affect the next boot's flags.
     */
    public static Map<String, String> createFailStat(int endType) {
        Map<String, String> state = new LinkedHashMap<>();
        state.put("status", "fail");
        state.put("boot_end_type", String.valueOf(endType));

        boolean isFirstBoot = AppUtils.getBootBoolean(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBootBoolean(IS_FIRST_START, false);
        }
        int versionCode = AppInfoUtils.getVersionCode();
        boolean isNewInstall = AppInfoUtils.isFirstInstalled(AppUtils.getAppContext()) && isFirstBoot;
        boolean isOverlayInstall = !(isNewInstall || (AppUtils.hasVersionCode() && versionCode <= AppUtils.getVersionCode()));
        AppUtils.saveVersionCode(versionCode);

        state.put("boot_is_new_install", Boolean.toString(isNewInstall));
        state.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        state.put("boot_is_first", Boolean.toString(isFirstBoot));
        state.put("boot_cold_boot", Boolean.toString(sIsColdBoot));
        return state;
    }

    public Map<String, String> toMap() {
        Map<String, String> data = new LinkedHashMap<>();

        data.put("boot_process_start", Long.toString(processStart));
        data.put("boot_t0", Long.toString(t0));
        data.put("boot_t1", Long.toString(t1));
        data.put("boot_t2", Long.toString(t2));
        data.put("boot_endpoint", endPoint);

        data.put("boot_cold_boot", Boolean.toString(isColdBoot));
        data.put("boot_is_first", Boolean.toString(isFirstBoot));
        data.put("boot_is_new_install", Boolean.toString(isNewInstall));
        data.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        data.put("boot_end_type", String.valueOf(endType));
        data.put("message", message);
        data.put("pages", activities);
        // Timeout and background endings capture the main thread's state and stack at the moment
        // toMap runs, not at the moment the boot ended.
        if (endType == END_TYPE_TIMEOUT || endType == END_TYPE_ENTER_BACKGROUND) {
            data.put("status", "fail");
            Thread thread = Looper.getMainLooper().getThread();

            data.put("thread_state", thread.getState().name());
            StackTraceElement[] stackTrace = thread.getStackTrace();
            data.put("block_stack", StackTraceFormatter.formatStack(stackTrace));
            data.put("block_tag", StackTraceFormatter.stackHash(stackTrace));
            data.put("is_bg", String.valueOf(firstActivity == null));
        } else {
            data.put("status", "suc");
        }

        return data;
    }
}
