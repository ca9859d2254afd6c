package app.report2;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Small string maps the stats SDK keeps across restarts (counters of its own sends), one
 * preference store per name.
 */
public final class ReportStorage {

    private ReportStorage() {
    }

    /** A copy of the stored map; empty when nothing is stored under the name. */
    public static Map<String, String> load(String name) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : store(name).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                map.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return map;
    }

    /** Replaces the stored map with this one. */
    public static void save(String name, Map<String, String> map) {
        SharedPreferences.Editor editor = store(name).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences store(String name) {
        return MMKVSharedPreferences.mmkvWithID("stat_report_" + name);
    }
}
