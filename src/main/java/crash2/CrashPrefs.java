/*
 * Reads and writes crash bookkeeping values in a private SharedPreferences file, each under its
 * own fixed key: the last native crash time, a stats report message, reported tags, exit info JSON
 * and the last report time. Getters return 0 or an empty string when a key was never written.
 */
package crash2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import java.util.Date;

import app.util7.PreferenceUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CrashPrefs {

    public static SharedPreferences getPrefs() {
        return PreferenceUtils.getSharedPreferences("jni_crash_sdk", Context.MODE_PRIVATE);
    }

    public static void recordJniCrashTime() {
        long time = new Date().getTime();
        // Keeps the stored time from moving backwards. If the saved time is later than now, for
        // example after the device clock was set back, nothing is written.
        if (getLastJniCrashTime() > time) return;
        // apply writes asynchronously, unlike the commit calls below, which block until the write
        // is done.
        getPrefs().edit().putLong("last_jni_crash_time", time).apply();
    }

    public static long getLastJniCrashTime() {
        return getPrefs().getLong("last_jni_crash_time", 0L);
    }

    /**
     * Returns the commit result, and gives false instead of throwing if getting or using the
     * editor fails.
     */
    public static boolean saveStatisReportMsg(String string) {
        boolean result;
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString("crash_statis_report_msg", string);
            result = editor.commit();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @SuppressLint("ApplySharedPref")
    public static void saveReportedTags(String tags) {
        // Stores null as an empty string, which matches the default returned by getReportedTags.
        if (tags == null) tags = "";
        getPrefs().edit().putString("crash_reported_tags", tags).commit();
    }

    public static String getReportedTags() {
        return getPrefs().getString("crash_reported_tags", "");
    }

    @SuppressLint("ApplySharedPref")
    public static void saveExitInfoJson(String json) {
        // A null json removes the key, as SharedPreferences treats putString with null like
        // remove.
        getPrefs().edit().putString("crash_exit_info_json", json).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveLastCrashReportTime(long time) {
        getPrefs().edit().putLong("last_crash_report_time", time).commit();
    }

    public static long getLastCrashReportTime() {
        return getPrefs().getLong("last_crash_report_time", 0L);
    }
}
