/*
 * Serialises stats payloads into protocol bytes for the reporting pipeline. encode takes a batch
 * of events, gets the stats object for the current app key, fills its shared device and app fields
 * through StatsPopulator, attaches the events and session id, adds per-event parameters and
 * encodes the whole object with ProtoUtils. encodeInfo does the same for a single BaseStaticsInfo,
 * merging the parameters into its event map. Both return the EMPTY_BYTES constant when encoding
 * yields a buffer with no content.
 */
package app.stats3;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import app.config.SdkRuntime;
import app.stat.LogDispatcher;
import app.stats2.EventParams;
import app.util8.AppInfoUtils;
import app.util8.ChannelInfo;

import appkeys.KeyHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.EventProtoCreator;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.eventstat.yy.AbstractCommonStats;
import sg.bigo.sdk.blivestat.info.eventstat.yy.IndigoCommonStats;
import sg.bigo.svcapi.proto.ProtoUtils;

public class EventEncoder implements EventProtoCreator {


    /**
     * Holder-class singleton: the instance is created when Holder is first loaded, which the JVM
     * makes thread-safe without locking.
     */
    public static class Holder {
        public static final EventEncoder instance = new EventEncoder();

        public static EventEncoder getInstance() {
            return instance;
        }
    }

    public static EventEncoder getInstance() {
        return Holder.getInstance();
    }

    private EventEncoder() {

    }

    /**
     * When eventRecTimeList is supplied, the caller's list is appended to as a side output; merge
     * is passed through to EventParams.buildParams.
     */
    @Override public byte[] encode(Context ctx, String appkey, List<BigoCommonEvent> events,
                                   Map<String, String> extraInfo, boolean merge, List<Pair<String, Long>> eventRecTimeList) {
        AbstractCommonStats data = AbstractCommonStats.getInstance(KeyHolder.getKey());
        // Uses the global SdkRuntime config, which is also what StatsPopulator reads directly for
        // some stats types, so both sources agree on this path.
        StatsPopulator.fill(ctx, data, SdkRuntime.getConfig());
        data.events = events;
        data.session_id = ChannelInfo.getSessionId();

        // Only this stats type carries abExtra; when extraInfo is given it replaces abExtra with a
        // copy, so later puts never change the caller's map.
        if (data instanceof IndigoCommonStats) {
            if (extraInfo != null) {
                ((IndigoCommonStats) data).abExtra = new HashMap<>(extraInfo);
            }
            // Main process is written as "0" and any other process as "1" under the "__bg__" key.
            String isBackProcess = String.valueOf(SdkRuntime.isMainProcess() ? 0 : 1);
            ((IndigoCommonStats) data).abExtra.put("__bg__", isBackProcess);
            ((IndigoCommonStats) data).abExtra.put("abi", AppInfoUtils.getSupportedAbis());
        }

        // A null list is replaced by a local one, so recorded times are still collected but the
        // caller receives none of them.
        if (eventRecTimeList == null) {
            eventRecTimeList = new ArrayList<>();
        }
        // Each event contributes an (event_id, recordTime) pair only when its recordTime is
        // positive; for example times 0, 1500 and -1 give a single pair for 1500.
        for (BigoCommonEvent item : data.events) {
            if (item.recordTime > 0) {
                eventRecTimeList.add(new Pair(item.event_id, item.recordTime));
            }
            // log_extra is created on demand so the putAll or clear below never works on null.
            if (item.log_extra == null) {
                item.log_extra = new HashMap<>();
            }
            Map<String, String> params = EventParams.buildParams(item.uri(), item.event_id, merge);
            // For every other key the built parameters are merged into log_extra, overwriting
            // existing entries with the same names.
            if (KeyHolder.getKey() != 62) {
                item.log_extra.putAll(params);
            } else {
                // app key 62 sends no extra parameters
                item.log_extra.clear();
            }
        }
        // The two elapsedRealtimeNanos readings bracket only the proto serialisation, and their
        // difference is logged in nanoseconds.
        long t1 = SystemClock.elapsedRealtimeNanos();
        ByteBuffer buf = ProtoUtils.protoToByteBuffer(data.uri(), data);
        long t2 = SystemClock.elapsedRealtimeNanos();

        LogDispatcher.logVerbose("BLiveStatisSDK", "create data cost:" + (t2 - t1) + " ns");

        // An empty or failed serialisation yields the shared EMPTY_BYTES constant instead of the
        // buffer's array.
        if (buf.limit() <= 0) {
            return EMPTY_BYTES;
        }
        return buf.array();
    }

    @Override public byte[] encodeInfo(BaseStaticsInfo data, boolean merge) {
        if (data == null) {
            return EMPTY_BYTES;
        }
        // Passes null as the event id, because this payload is not tied to a single event.
        Map<String, String> params = EventParams.buildParams(data.uri(), null, merge);
        if (params.size() > 0) {
            for (Map.Entry<String, String> kv : params.entrySet()) {
                data.putEventMap(kv.getKey(), kv.getValue());
            }
        }
        ByteBuffer buf = ProtoUtils.protoToByteBuffer(data.uri(), data);
        if (buf.limit() <= 0) {
            return EMPTY_BYTES;
        }
        return buf.array();
    }
}
