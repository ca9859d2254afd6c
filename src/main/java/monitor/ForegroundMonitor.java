package monitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import report.EventCache;
import report.GeneralEventReport;

/**
 * Measures how long the app stays in the foreground and reports each stay (event 010103099) when
 * the app goes to the background or the account logs out.
 */
public class ForegroundMonitor {
    public static final String EVENT_ID = "010103099";

    private final GeneralEventReport channel;
    private long foregroundSince = 0L;

    public ForegroundMonitor(GeneralEventReport channel) {
        this.channel = channel;
    }

    public synchronized void onForeground() {
        if (foregroundSince == 0L) {
            foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onBackground() {
        reportStay("background");
        foregroundSince = 0L;
    }

    /** The stay so far is reported under the account that made it; a new one starts now. */
    public synchronized void onLogout() {
        if (foregroundSince != 0L) {
            reportStay("logout");
            foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    private void reportStay(String endReason) {
        if (foregroundSince == 0L || channel == null) {
            return;
        }
        Map<String, String> events = new HashMap<>();
        events.put("stay_time", String.valueOf(SystemClock.elapsedRealtime() - foregroundSince));
        events.put("end_reason", endReason);
        channel.report(EVENT_ID, events, false, false, EventCache.TYPE_YY);
    }
}
