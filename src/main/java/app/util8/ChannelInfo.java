package app.util8;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import java.util.UUID;

import app.report2.StatsHook;
import app.util7.AppContext;

/**
 * The stats session: a new id each time the app comes back after a (simulated) quit, and per uri
 * sequence numbers that count the reports of that session.
 */
public final class ChannelInfo {

    private static volatile String sessionId = newSessionId();
    private static final SparseIntArray sessionSeqs = new SparseIntArray();
    private static volatile StatsHook hook;

    private ChannelInfo() {
    }

    private static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The delegate the SDK forwards to, when its configuration names one. */
    public static void setHook(StatsHook statsHook) {
        hook = statsHook;
    }

    public static synchronized void onSessionStart() {
        sessionId = newSessionId();
        sessionSeqs.clear();
    }

    public static synchronized void onSessionEnd() {
        sessionSeqs.clear();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static synchronized int getSessionSeq(int uri) {
        return sessionSeqs.get(uri, 0);
    }

    public static synchronized int nextSessionSeq(int uri) {
        int seq = sessionSeqs.get(uri, 0) + 1;
        sessionSeqs.put(uri, seq);
        return seq;
    }

    /** The SIM operator's name, or "" without a SIM. */
    public static String getOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Throwable t) {
            return "";
        }
    }
}
