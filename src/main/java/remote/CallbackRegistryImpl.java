package remote;

import android.util.Pair;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.message.proto.ProtoMessageContract;
import app.report2.RemoteStatsSender;
import app.report2.ReportStatsListener;
import app.stat.LogDispatcher;
import app.stats4.StatsManager;
import app.stats4.StatsResultCallback;
import app.stats5.ConnectionState;
import app.stats5.StatisCache;
import app.util7.AppContext;
import app.util8.TaskScheduler;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * The stats sender of the TCP channel (type 2). What it is given waits in the TCP stats cache
 * (app.stats5.StatisCache) until the connection state allows the packet's uri; then the packets
 * are handed, in order, to the local sender, which posts them. The registered listeners hear of
 * each packet queued.
 */
public final class CallbackRegistryImpl implements RemoteStatsSender {

    private static final CallbackRegistryImpl instance = new CallbackRegistryImpl();

    private final Set<ReportStatsListener> callbacks = new CopyOnWriteArraySet<>();
    private volatile StatsResultCallback resultCallback;
    private volatile boolean inBackground = false;
    private int seq = 0;

    public static CallbackRegistryImpl getInstance() {
        return instance;
    }

    private CallbackRegistryImpl() {
    }

    public void registerCallback(ReportStatsListener callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void onForeground() {
        inBackground = false;
        triggerSend(false);
    }

    public void onBackground() {
        inBackground = true;
    }

    @Override
    public void setResultCallback(StatsResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public void reportBytes(int type, byte[] data, int priority, List<Pair<String, Long>> list) {
        if (data == null || data.length == 0) {
            return;
        }
        StatisCache.getInstance().appendData(data);
        notifyQueued(list);
        triggerSend(false);
    }

    @Override
    public void reportInfo(int type, ProtoMessageContract data, int priority, List<Pair<String, Long>> list) {
        if (data instanceof BaseStaticsInfo) {
            StatisCache.getInstance().addInfo((BaseStaticsInfo) data);
        } else if (data != null) {
            // Only base reports (install, login, register, daily) travel as info; they carry their uri.
            LogDispatcher.logWarn("BLiveStatisSDK", "tcp sender takes base reports only, dropped " + data.getClass().getSimpleName());
            return;
        }
        notifyQueued(list);
        triggerSend(false);
    }

    @Override
    public void reportEvent(int type, String eventId, HashMap<String, String> data, int priority, List<Pair<String, Long>> list) {
        if (data == null) {
            return;
        }
        StatisCache.getInstance().addEvent(data, eventId);
        notifyQueued(list);
        triggerSend(false);
    }

    @Override
    public void triggerSend(boolean onlyCheckDauCache) {
        if (inBackground) {
            return;
        }
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                for (byte[] packet : StatisCache.getInstance().takeSendable()) {
                    StatsManager.getSender(AppContext.getAppContext(), 1).reportBytes(1, packet, 5, null);
                }
            }
        });
    }

    /** Whether the link's state lets a packet of this uri go out now. */
    public static boolean canSend(byte[] packet) {
        try {
            return ConnectionState.getInstance().canSendUri(ProtoUtils.peekUri(ByteBuffer.wrap(packet)));
        } catch (Exception e) {
            LogDispatcher.logWarn("BLiveStatisSDK", "tcp packet unreadable: " + e.getMessage());
            return false;
        }
    }

    private void notifyQueued(List<Pair<String, Long>> list) {
        int tag;
        synchronized (this) {
            tag = ++seq;
        }
        for (ReportStatsListener callback : callbacks) {
            callback.onReportQueued(tag, list);
        }
    }
}
