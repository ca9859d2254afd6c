/*
 * Wraps an MMKV-backed SharedPreferences store and caches one wrapper per store name in a static
 * map. getInstance replaces a blank name with "event_collector", then looks the name up, creating
 * and caching a wrapper under the class lock on a miss. The constructor initializes MMKV before it
 * opens the store. Each putX call writes through a fresh editor, asynchronously with apply unless
 * the matching WithCommit variant gets sync true, in which case it commits. Each getX call reads
 * straight through, using the caller's default.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mmkv.MmkvInitializer;

/**
 * Silences the lint warning about calling commit() on an editor, which the WithCommit methods do
 * when sync is true.
 */
@SuppressLint("ApplySharedPref")
public final class SpUtils {

    public SharedPreferences prefs;
    /**
     * Keyed by store name after blank-name substitution; this class only adds entries, in
     * getInstance.
     */
    public static final Map<String, SpUtils> instances = new HashMap<>();
    public static SpUtils getDefaultInstance() {
        // An empty name counts as blank, so this resolves to the "event_collector" store.
        return getInstance("" , 0);
    }

    public static SpUtils getInstance(String spName, int flag) {
        if (isBlank(spName)) {
            spName = "event_collector";
        }

        // The first lookup takes no lock; the second lookup inside the lock keeps two threads that
        // both missed from creating and caching two wrappers for one name.
        SpUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new SpUtils(spName, flag);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    public SpUtils(String spName, int flag) {
        // MMKV must be initialized before mmkvWithID opens the store, so this call has to stay
        // first.
        MmkvInitializer.ensureInitialized();
        prefs = MMKVSharedPreferences.mmkvWithID(spName);
    }

    public void putString(@NonNull String key, String value) {
        putStringWithCommit(key, value, false);
    }

    public void putStringWithCommit(@NonNull String key, String value, boolean sync) {
        // commit writes synchronously and its success flag is discarded here; apply queues the
        // write and returns at once.
        if (sync) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        putIntWithCommit(key, value, false);
    }

    public void putIntWithCommit(@NonNull String key, int value, boolean sync) {
        if (sync) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        putLongWithCommit(key, value, false);
    }

    public void putLongWithCommit(@NonNull String key, long value, boolean sync) {
        if (sync) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBooleanWithCommit(key, value, false);
    }

    public void putBooleanWithCommit(@NonNull String key, boolean value, boolean sync) {
        if (sync) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putStringSet(@NonNull String key, Set<String> value) {
        putStringSetWithCommit(key, value, false);
    }

    public void putStringSetWithCommit(@NonNull String key, Set<String> value, boolean sync) {
        if (sync) {
            prefs.edit().putStringSet(key, value).commit();
        } else {
            prefs.edit().putStringSet(key, value).apply();
        }
    }

    public Set<String> getStringSet(@NonNull String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public boolean contains(@NonNull String key) {
        return prefs.contains(key);
    }

    /**
     * Returns true for null, for "" and for all-whitespace strings: "  \t" is blank, " a " is not.
     */
    public static boolean isBlank(String cs) {
        if (cs == null ) {
            return true;
        }
        final int len = cs.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
