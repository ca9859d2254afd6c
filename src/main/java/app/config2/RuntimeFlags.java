/*
 * Holds process-wide switches as mutable static fields that callers read and write directly. It
 * also holds the run mode that the three is-mode checks compare against.
 */
package app.config2;

import androidx.annotation.NonNull;

/**
 * Run-time flags
 */
public final class RuntimeFlags {

    public static final int MODE_DEBUG = 1;

    public static final int MODE_RELEASE = 2;

    public static final int MODE_TEST = 3;

    // 控制各个实现的开关
    public static boolean debugEnabled = true;

    public static boolean crashEnabled = true;

    public static boolean anrEnabled = true;

    public static boolean networkEnabled = true;

    public static boolean sandboxEnabled = false;

    public static int sampleRate = 0;

    @NonNull
    public static ReportLimitConfig options = new ReportLimitConfig();

    public static boolean uploadEnabled = true;

    /** 运行环境 */
    public static int runMode = MODE_RELEASE;

    public static boolean isReleaseMode() {
        return runMode == MODE_RELEASE;
    }

    public static boolean isDebugMode() {
        return runMode == MODE_DEBUG;
    }

    public static boolean isTestMode() {
        return runMode == MODE_TEST;
    }

}
