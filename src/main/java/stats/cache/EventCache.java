/*
 * Persists lists of stat events in MMKV-backed preferences. Each list is Java-serialized,
 * Base64-encoded and stored as one string in the "GeneralEventsPref" or "CacheEventsPref" store
 * under buildEventKey(processNameSuf, da); the load methods reverse this and the clear methods
 * remove that key. A report time is kept separately in the "BLivePreference" store. Every method
 * returns early when context is null, and saves and clears go through apply().
 */
package stats.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.eventstat.CacheEvent;

/**
 * Cache 缓存类
 */

public class EventCache {
    private static final String KEY_DAU_LAST_REPORT_TIME = "dau_last_report_time";
    private static final String MMKV_ID = "BLivePreference";

    /**
     * Overwrites any earlier stored time with this value.
     */
    public static void saveDauReportTime(Context context, long time) {
        if (context == null) return;
        SharedPreferences.Editor editor = MMKVSharedPreferences.mmkvWithID(MMKV_ID).edit();
        editor.putLong(KEY_DAU_LAST_REPORT_TIME, time);
        editor.apply();
    }

    //要统计的普通数据(非cache)
    public static void saveGeneralEvents(Context context, List<BigoCommonEvent> events, String processNameSuf, int da) {
        // A null or empty list returns at once and leaves any earlier entry under the key in
        // place.
        if (context == null || events == null || events.isEmpty()) return;
        String eventsString = null;
        ObjectOutputStream os = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(events);
            os.flush();
            // Base64.DEFAULT inserts line breaks, and the loaders decode with the same flag.
            eventsString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {

                }
            }
        }
        // If serializing fails, eventsString stays null and nothing is written, so the old entry
        // stays.
        if (TextUtils.isEmpty(eventsString)) return;
        MMKVSharedPreferences.mmkvWithID("GeneralEventsPref").edit().
                putString(buildEventKey(processNameSuf, da), eventsString).apply();
    }

    //Cache 数据
    public static void saveCacheEvents(Context context, List<CacheEvent> events, String processNameSuf, int da) {
        // Same steps as saveGeneralEvents(), but into the "CacheEventsPref" store, so the two
        // lists never share an entry even with equal keys.
        if (context == null || events == null || events.isEmpty()) return;
        String eventsString = null;
        ObjectOutputStream os = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(baos);
            os.writeObject(events);
            os.flush();
            eventsString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {

                }
            }
        }
        if (TextUtils.isEmpty(eventsString)) return;
        MMKVSharedPreferences.mmkvWithID("CacheEventsPref").edit().
                putString(buildEventKey(processNameSuf, da), eventsString).apply();
    }

    public static List<BigoCommonEvent> loadGeneralEvents(Context context, String processNameSuf, int da) {
        if (context == null) return null;
        SharedPreferences sp = MMKVSharedPreferences.mmkvWithID("GeneralEventsPref");
        // A missing or empty string returns null, the same result as a failed decode, so callers
        // cannot tell the two apart.
        String cacheString = sp.getString(buildEventKey(processNameSuf, da), null);
        if(TextUtils.isEmpty(cacheString)) return null;
        List<BigoCommonEvent> result = null;
        ObjectInputStream inputStream = null;
        try {
            byte[] bytes = Base64.decode(cacheString, Base64.DEFAULT);
            inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The cast is unchecked: a stored object that is not a List fails here and yields
            // null, but list elements are not checked until used.
            result = (List<BigoCommonEvent>) inputStream.readObject();
        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }
    /**
     * Removes only this key's entry from the general store; the cache store is untouched.
     */
    public static void clearGeneralEvents(Context context, String processNameSuf, int da) {
        if(context == null) return;
        MMKVSharedPreferences.mmkvWithID("GeneralEventsPref").edit().remove(buildEventKey(processNameSuf, da)).apply();
    }

    /**
     * Mirrors loadGeneralEvents() against the "CacheEventsPref" store.
     */
    public static List<CacheEvent> loadCacheEvents(Context context, String processNameSuf, int da) {
        if (context == null) return null;
        SharedPreferences sp = MMKVSharedPreferences.mmkvWithID("CacheEventsPref");
        String cacheString = sp.getString(buildEventKey(processNameSuf, da), null);
        if(TextUtils.isEmpty(cacheString)) return null;
        List<CacheEvent> result = null;
        ObjectInputStream inputStream = null;
        try {
            byte[] bytes = Base64.decode(cacheString, Base64.DEFAULT);
            inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            result = (List<CacheEvent>) inputStream.readObject();
        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }

    public static void clearCacheEvents(Context context, String processNameSuf, int da) {
        if(context == null) return;
        MMKVSharedPreferences.mmkvWithID("CacheEventsPref").edit().remove(buildEventKey(processNameSuf, da)).apply();
    }

    /**
     * Plain concatenation with da in decimal: buildEventKey("_x", 3) gives "common_events_x3", and
     * a null suffix gives "common_eventsnull3".
     */
    public static String buildEventKey(String processNameSuf, int da) {
        return "common_events" + processNameSuf + da;
    }
}
