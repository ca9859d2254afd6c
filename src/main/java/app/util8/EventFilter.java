package app.util8;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Cleans what an event carries before it is queued: entries without a key or a value are dropped
 * (the wire format has no null strings), and events without an id are not reported at all.
 */
public final class EventFilter {

    private EventFilter() {
    }

    /** True when the event must not be reported. */
    public static boolean shouldFilter(String eventId, Map<String, String> events) {
        if (TextUtils.isEmpty(eventId)) {
            return true;
        }
        filter(events);
        return false;
    }

    public static void filter(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                it.remove();
            }
        }
    }

    public static void filterExtra(Map<String, String> extraInfo) {
        filter(extraInfo);
    }
}
