/*
 * Collects string key/value pairs for one statistics event in the map itself, then hands the whole
 * map to the default StatsSdk instance, either deferred or immediately. Callers chain putData,
 * putMap and putMessageName, which all return this same object, then call one report overload.
 * Every overload funnels into a single method that reports nothing when the event id is empty or
 * no entries were put.
 */
package sg.bigo.sdk.blivestat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import statsdk.ReportData;
import app.report2.StatsSdk;

import java.util.HashMap;
import java.util.Map;

public class GNStatReportWrapper extends HashMap<String, String> implements ReportData {
    public GNStatReportWrapper() {
    }

    public ReportData putData(String key, String value) {
        // Empty keys and null values are dropped without error; putMap does not apply this check.
        if (!TextUtils.isEmpty(key)&& value!=null) {
            put(key, value);
        }
        return this;
    }

    public ReportData putData(@NonNull String key, @NonNull String dataType, @NonNull String valueType, @NonNull String value) {
        // Builds a composite key, e.g. key "cost", dataType "int", valueType "ms" gives
        // "cost#int#ms", then applies the same key and value checks.
        String newKey = key + "#" + dataType + "#" + valueType;
        return putData(newKey, value);
    }

    public ReportData putMap(Map<String, String> maps) {
        if (maps != null) {
            putAll(maps);
        }
        return this;
    }

    public ReportData putMessageName(String msgName) {
        if (!TextUtils.isEmpty(msgName)) {

            put("__pb_message_type__", msgName);

        }
        return this;
    }

    public void reportDefer(String eventId) {
        // Defaults are not high priority and type 1.
        reportDefer(eventId, false, 1);
    }


    public void reportDefer(String eventId, int type) {
        reportDefer(eventId, false, type);
    }

    public void reportDefer(String eventId, boolean isHighPriority) {
        reportDefer(eventId, isHighPriority, 1);
    }

    public void reportDefer(String eventId, boolean isHighPriority, int type) {
        // An empty event id or an empty map means nothing is reported and nothing is thrown.
        if (!TextUtils.isEmpty(eventId) && size() > 0) {
            StatsSdk.getDefaultInstance().reportGeneralEventDefer(eventId, this, isHighPriority, type);
        }
    }

    public void reportImmediately(String eventId) {
        reportImmediately(eventId, 1);
    }

    public void reportImmediately(String eventId, int type) {
        if (!TextUtils.isEmpty(eventId) && size() > 0) {
            StatsSdk.getDefaultInstance().reportGeneralEventImmediately(eventId, this, type);
        }
    }
}
