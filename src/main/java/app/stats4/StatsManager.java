/*
 * Chooses which stats sender handles an event type. Type 1 goes to the HttpSender for the given
 * context and type 2 to the CallbackRegistryImpl singleton. Any other type, or type 1 without a
 * context, goes to a shared EmptySender that only logs errors. The class also forwards flush
 * requests and app foreground and background changes to both real senders.
 */
package app.stats4;

import android.content.Context;
import android.util.Pair;

import app.message.proto.ProtoMessageContract;
import app.netutil.HttpSender;
import app.report2.LocalStatsSender;
import app.report2.RemoteStatsSender;
import app.stat.LogDispatcher;

import remote.CallbackRegistryImpl;

import java.util.HashMap;
import java.util.List;

/**
 * 多Sender的事件统计管理工具，不同的事件类型分发到对应的Sender
 *
 */
public class StatsManager {

    /**
     * A single shared sender that does nothing; it keeps no state, so every fallback can reuse it.
     */
    private static StatsSender defaultSender = new EmptySender();

    // 1: 本地发送, 2: 远程发送
    public static StatsSender getSender(Context context, int eventType) {
        switch (eventType) {
            case 1: {
                // Without a context, type 1 falls back to the empty sender instead of calling
                // HttpSender.getInstance.
                if (context == null) {
                    return defaultSender;
                }
                return HttpSender.getInstance(context);
            }
            case 2: {
                return CallbackRegistryImpl.getInstance();
            }
            // Unknown types, such as 0 or 3, get the empty sender, whose calls log an error and
            // drop the data.
            default: return defaultSender;
        }
    }

    public static void triggerSendAll(Context context, boolean onlyCheckDauCache) {
        // With a null context the local flush goes to the empty sender and only logs, while the
        // remote flush still runs.
        getSender(context, 1).triggerSend(onlyCheckDauCache);
        getSender(context, 2).triggerSend(onlyCheckDauCache);
    }

    public static void onAppForeground(Context context) {
        // getLocalSender returns an HttpSender, so the cast on the next line holds. The remote
        // cast likewise matches what getRemoteSender returns.
        LocalStatsSender localSender = getLocalSender(context);
        ((HttpSender)localSender).onForeground();
        RemoteStatsSender remoteSender = getRemoteSender();
        ((CallbackRegistryImpl)remoteSender).onForeground();
    }

    public static void onAppBackground(Context context) {
        LocalStatsSender localSender = getLocalSender(context);
        ((HttpSender)localSender).onBackground();
        RemoteStatsSender remoteSender = getRemoteSender();
        ((CallbackRegistryImpl)remoteSender).onBackground();
    }

    public static LocalStatsSender getLocalSender(Context context) {
        return HttpSender.getInstance(context);
    }

    public static RemoteStatsSender getRemoteSender() {
        return CallbackRegistryImpl.getInstance();
    }

    /**
     * Every method of this sender logs an error under the BLiveStatisSDK tag and discards its
     * arguments.
     */
    static class EmptySender implements StatsSender {

        @Override
        public void setResultCallback(StatsResultCallback callback) {
            LogDispatcher.logError("BLiveStatisSDK", "setSenderResultCallback from empty sender");
        }

        @Override
        public void reportBytes(int eventType, byte[] data, int priority, List<Pair<String, Long>> list) {
            LogDispatcher.logError("BLiveStatisSDK", "reportEventData for byte from empty sender");
        }

        @Override
        public void reportInfo(int eventType, ProtoMessageContract data, int priority, List<Pair<String, Long>> list) {
            LogDispatcher.logError("BLiveStatisSDK", "reportEventData for info from empty sender");
        }

        @Override
        public void reportEvent(int eventType, String eventId, HashMap<String, String> data, int priority, List<Pair<String, Long>> list) {
            LogDispatcher.logError("BLiveStatisSDK", "reportEventData for event from empty sender");
        }

        @Override
        public void triggerSend(boolean onlyCheckDauCache) {
            LogDispatcher.logError("BLiveStatisSDK", "triggerSend from empty sender");
        }
    }
}
