/*
 * Keeps crash-reporting settings shared through getInstance: a start time, a callback, a buffer
 * size and a map of custom values. Named values go in with putCustomInfo under the keys in
 * KEY_NAMES. The static getters read them back and give an empty string or zero when a key is
 * absent or maps to null.
 */
package app.config2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Config for crashes
 */
public final class CrashConfig {

    /**
     * The getters pick their key by position (0 user agent, 1 app id, 2 upload prefix, 3 SDK
     * version), so reordering this array changes which value each getter returns.
     */
    public static final String[] KEY_NAMES = {
            "USER_AGENT", "APP_ID", "UPLOAD_URL_PREFIX", "SDK_VERSION"
    };

    public interface Callback {
        void onInfoCollected(Map<String, String> info);

        void onCrashCaptured(int crashType, @Nullable Throwable throwable, @NonNull Map<String, String> info);

        void onExtraDataReady(Map<String, String> newInfo, String logPath);

        void onUncaughtException(Thread thread, Throwable throwable);
    }

    public long startTime;

    public Callback callback;

    public int bufferSize = 32;

    /**
     * Keeps insertion order; values are stored as Object, so each getter casts to the type it
     * expects.
     */
    public Map<String, Object> customInfo = new LinkedHashMap<>();

    public static class CrashConfigHolder {
        public static CrashConfig INSTANCE = new CrashConfig();
    }

    public CrashConfig() {}

    public static CrashConfig getInstance() {
        return CrashConfigHolder.INSTANCE;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The first put for a key wins, even if its value was null; later puts with that key are
     * dropped.
     */
    public void putCustomInfo(String key, Object value) {
        // 不允许重复put
        if (customInfo.containsKey(key)) {
            return;
        }
        customInfo.put(key, value);
    }

    public static boolean isMissing(String key) {
        return CrashConfig.getInstance().getCustomInfo(key) == null;
    }

    /** 获得UA */
    public static String getUserAgent() {
        if (isMissing(KEY_NAMES[0])) {
            return "";
        }
        return (String) CrashConfig.getInstance().getCustomInfo(KEY_NAMES[0]);
    }

    /** 获得版本号 */
    public static String getSdkVersion() {
        if (isMissing(KEY_NAMES[3])) {
            return "";
        }
        return (String) CrashConfig.getInstance().getCustomInfo(KEY_NAMES[3]);
    }

    /** 获得APP ID */
    public static int getAppId() {
        if (isMissing(KEY_NAMES[1])) {
            return 0;
        }
        // APP_ID must have been stored as an Integer, or this cast throws ClassCastException; when
        // it is absent the method returns 0.
        return ((Integer) CrashConfig.getInstance().getCustomInfo(KEY_NAMES[1])).intValue();
    }

    /** 获得上报地址 */
    public static String getUploadUrlPrefix() {
        if (isMissing(KEY_NAMES[2])) {
            return "";
        }
        return (String) CrashConfig.getInstance().getCustomInfo(KEY_NAMES[2]);
    }

    public Object getCustomInfo(String key) {
        if (customInfo.containsKey(key)) {
            return customInfo.get(key);
        }
        return null;
    }

    public void setStartTime(long appStartTime) {
        this.startTime = appStartTime;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
