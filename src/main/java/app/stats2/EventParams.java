package app.stats2;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.config.SdkRuntime;
import app.util8.ChannelInfo;
import appkeys.KeyHolder;

/**
 * Holds the event-id sets that decide when buildParams attaches a real session_seq instead of "0".
 */
public class EventParams {

    // only log session_seq in the events below
    public static Set<String> sessionSeqEvents = new HashSet<>();

    static {
        sessionSeqEvents.add("010106001");
        sessionSeqEvents.add("050101045");
        sessionSeqEvents.add("010101001");
        sessionSeqEvents.add("010105002");
        sessionSeqEvents.add("050101030");
        sessionSeqEvents.add("011701001");
        sessionSeqEvents.add("050101019");
        sessionSeqEvents.add("0501041");

        sessionSeqEvents.add("010103001");
        sessionSeqEvents.add("010103099");

        sessionSeqEvents.add("010107001");

    }

    // [appId, events set]
    public static SparseArray<Set<String>> appSessionSeqEvents = new SparseArray<>();

    static {
        // App 48 maps to an empty set, so only the global set applies to it.
        Set<String> likeMap = new HashSet<>();
        appSessionSeqEvents.put(48, likeMap);

        Set<String> liveMap = new HashSet<>();
        appSessionSeqEvents.put(60, liveMap);
        liveMap.add("0103002");
        liveMap.add("020202002");
    }

    /**
     * build the param fields session_seq, __bg__ and hdid_v2
     *
     * @param uri source passed to the session sequence lookup
     * @param eventId event id; session_seq stays "0" for events not listed above
     * @param incSession whether to advance the session sequence instead of reading it
     * @return the param map
     */
    public static Map<String, String> buildParams(int uri, @Nullable String eventId, boolean incSession) {

        Map<String, String> result = new HashMap<>();
        String sessionSeq = "0";
        if (!TextUtils.isEmpty(eventId)) {
            int myAppkey = KeyHolder.getKey();
            // The event qualifies if it is in the global set or in the set for the current app
            // key; any other non-empty id keeps "0".
            if (sessionSeqEvents.contains(eventId)
                    || (appSessionSeqEvents.get(myAppkey) != null && appSessionSeqEvents.get(myAppkey).contains(eventId))) {
                sessionSeq = incSession ? String.valueOf(ChannelInfo.nextSessionSeq(uri)) : String.valueOf(ChannelInfo.getSessionSeq(uri));
            }

            result.put("session_seq", sessionSeq);
        } else {
            // An empty or null event id always gets the real sequence, and advances it when
            // incSession is true.
            sessionSeq = incSession ? String.valueOf(ChannelInfo.nextSessionSeq(uri)) : String.valueOf(ChannelInfo.getSessionSeq(uri));
            result.put("session_seq", sessionSeq);
        }
        // "0" in the main process, "1" in any other.
        String bg = String.valueOf(SdkRuntime.isMainProcess() ? 0 : 1);
        result.put("__bg__", bg);

        // The config's getCarrier answers the device id (DeviceReportConfig); a map value can't be null.
        String hdidV2 = SdkRuntime.getConfig().getDeviceInfo().getCarrier();
        result.put("hdid_v2", hdidV2 == null ? "" : hdidV2);

        return result;
    }
}
