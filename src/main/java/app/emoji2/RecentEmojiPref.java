/*
 * Singleton preference store, built on BasePreferences, that reads and writes JSON strings by key
 * in the private-mode table recent_emoji_pref. Constructing it registers a change listener on the
 * multi-process preferences, which logs each changed key with the current process name.
 */
package app.emoji2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;

import app.prefs.BasePreferences;

import app.util7.ProcessUtils2;

public class RecentEmojiPref extends BasePreferences {

    private static final String TAG = "RecentEmojiPref";

    @Override
    public String getTableName() {
        return "recent_emoji_pref";
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public RecentEmojiPref() {
        SharedPreferences pref = getMultiProcessPreferences();
        // Every change reported to this listener is passed to logPreferenceChange with its key.
        pref.registerOnSharedPreferenceChangeListener((sharedPreferences, key) -> logPreferenceChange(sharedPreferences, key));
    }

    /**
     * The JVM initialises instance on first use of InstanceHolder, which getInstance triggers, so
     * construction and listener registration happen lazily.
     */
    public static final class InstanceHolder {
        public static RecentEmojiPref instance = new RecentEmojiPref();
    }

    @NonNull
    public static RecentEmojiPref getInstance() {
        return InstanceHolder.instance;
    }

    public static void logPreferenceChange(SharedPreferences sharedPreferences, String key) {
        String loggerTag = TAG;
        LogFacade.debug(loggerTag, "onSharedPreferenceChanged() called with: "
                + "sharedPreferences = ["
                + sharedPreferences
                + "]"
                + ", key = ["
                + key
                + "]"
                + "processName = ["
                + ProcessUtils2.getProcessName()
                + "]"
        );
    }

    public String getJson(@NonNull String key) {
        // The result is cast to String, so a non-String value stored under key raises
        // ClassCastException.
        return (String) get(key, "", 3, 0);
    }

    public void putJson(@NonNull String key, @Nullable String arrayJson) {
        put(key, arrayJson, 3, 0, 0);
    }
}
