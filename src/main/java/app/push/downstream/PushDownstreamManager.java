/*
 * Receives downstream messages and routes them to registered callbacks. While the initialized flag
 * is still true, onMessage queues each message in pendingMessages. initialize() or a 5-second
 * timer, whichever runs first, sets the flag to false and replays the queue. After that,
 * ReceiveHandler drops messages already in the provider store, inserts new ones and hands them to
 * the DelegatingPushRouter. onPush, onPull and onFinish look up callbacks in the CallbackKey map,
 * and scheduleReport starts the PushReceiver and schedules removal of stored messages older than
 * cacheExpireSeconds.
 */
package app.push.downstream;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.push.DelegatingPushRouter;
import app.push.PushDeviceInfo;
import app.push.PushMessageCallback;
import app.push.PushReporter;
import app.push.PushSdk;
import app.push.PushSdk2;
import app.push.message.PushMessage;
import app.push.message.SignMessage;
import rx.Subscription;
import app.util4.DelayedTaskRunner;
import push.PushListener;
import push.PushMarker;
import push.PushNotifyInfo;
import push.PushNotifyItem;
import push.provider.PushProviderHelper;
import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.sdk.push.UidWrapper;

/**
 * Receives downstream push messages, holds them until initialization is done,
 * and dispatches them to the registered callbacks.
 */

public class PushDownstreamManager implements PushReceiver2, PushMessageCallback, PushMarker, PushCallback {

    private static final String TAG = "bigo-push";
    /**
     * Age limit in seconds for stored messages, 30 days by default; reportTask deletes anything
     * older.
     */
    public static long cacheExpireSeconds = TimeUnit.DAYS.toSeconds(30);

    public ReceiveHandler receiveHandler = new ReceiveHandler();
    public PushReceiver messageHandler = new PushReceiver();
    public Map<CallbackKey, MessageCallback> callbacks = new ConcurrentHashMap<>(4);

    public List<DownstreamMessage> pendingMessages = null;
    /**
     * True means not yet initialized: messages are cached while it holds, and the first
     * getAndSet(false) decides which of initialize() and the timer flushes.
     */
    public AtomicBoolean initialized = new AtomicBoolean(true);
    // Flushes the cached messages after 5s if initialization has not done it yet.
    public ScheduledFuture initTimer = DelayedTaskRunner.schedule(new Runnable() {
        @Override
        public void run() {
            synchronized (PushDownstreamManager.this) {
                // Locks the manager just as initialize() does, so only one of the two sees true
                // and flushes; the other only logs.
                if (!initialized.getAndSet(false)) {
                    PushSdk2.logInfo("[receive] >> PushDownstreamManager", "process cached message after 5s. Has processed before.");
                } else {
                    flushCachedMessages();
                }
            }
        }
    }, 5_000);

    public Subscription flushTask;
    public Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis() / 1000;
            // Cut-off in epoch seconds. For example, now = 3_000_000 with the default 2_592_000
            // gives 408_000, and the current uid's messages older than that are deleted.
            int maxDeleteTime = (int) (now - cacheExpireSeconds);
            PushProviderHelper.deleteExpiredMsgs(PushSdk2.getAppContext(),PushSdk.getInstance().getUidDelegate().getUid(PushSdk2.getAppContext()) , maxDeleteTime);
        }
    };

    public void scheduleReport() {
        messageHandler.start();
        // Cancels any earlier scheduled cleanup first, so repeated calls leave a single pending
        // run two minutes after the latest call.
        AppExecutors.cancel(flushTask);
        flushTask = AppExecutors.get().schedule(TaskType.BACKGROUND, TimeUnit.MINUTES.toMillis(2), reportTask);
    }

    public void stopReport() {
        messageHandler.stop();
    }

    public synchronized void initialize() {
        if (!initialized.getAndSet(false)) {
            PushSdk2.logInfo("[receive] >> PushDownstreamManager", "process cached message by setting initialized. Has processed before.");
        } else {
            flushCachedMessages();
        }
    }

    public synchronized void addDelegate(@NonNull PushListener delegate) {
        messageHandler.setListener(delegate);
    }

    /**
     * Replays pending messages through onMessage. Both initialize() and the timer call this after
     * setting initialized to false, so cacheMessage passes each message on to ReceiveHandler
     * instead of queuing it again. The list is then dropped, and the timer is cancelled with
     * interrupt; cancel returns false once the timer has already run.
     */
    public final synchronized void flushCachedMessages() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            for (DownstreamMessage pendingMessage : pendingMessages) {
                onMessage(pendingMessage);
            }
            pendingMessages.clear();
            pendingMessages = null;
        }

        boolean cancelSuccess = initTimer.cancel(true);
        PushSdk2.logInfo("[receive] >> PushDownstreamManager", "process cached message done. cancel=" + cancelSuccess);
    }

    // Keeps messages that arrive before initialization; returns true if the message needs no further handling.
    public final synchronized boolean cacheMessage(DownstreamMessage msg) {
        if (msg == null) {
            // A null message counts as handled and is dropped.
            return true;
        }

        if (initialized.get()) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>(4);
                // The error report is sent once per queue, when the first early message creates
                // the list.
                PushSdk2.reportError(125, "receive msg before init. msg=" + msg);
            }
            pendingMessages.add(msg);
            return true;
        }

        // False tells onMessage to process the message now.
        return false;
    }

    /**
     * Registers under a key built from the consumer type alone, as opposed to
     * registerSubTypeCallback, which also includes the sub-type.
     */
    public void registerCallback(int consumerType, MessageCallback callback) {
        CallbackKey consumerKey = new CallbackKey(consumerType);
        putCallback(consumerKey, callback);
    }

    public void registerSubTypeCallback(int consumerType, int subType, MessageCallback callback) {
        CallbackKey consumerKey = new CallbackKey(consumerType, subType);
        putCallback(consumerKey, callback);
    }

    /**
     * A null callback is logged and ignored; a second registration under an equal key replaces the
     * first.
     */
    public final synchronized void putCallback(CallbackKey key, MessageCallback callback) {
        if (callback == null) {
            PushSdk2.logInfo(TAG, "registerMessageCallback error. callback=null");
            return;
        }

        PushSdk2.logDebug(TAG, "registerMessageCallback: key=" + key);
        callbacks.put(key, callback);
    }

    public PushReceiver2 getReceiver() {
        return this;
    }

    @Override
    public void onMessage(@NonNull DownstreamMessage msg) {
        // Messages arriving before initialization are queued and processed later by
        // flushCachedMessages.
        if (cacheMessage(msg)) {
            return;
        }

        receiveHandler.handleMessage(msg);
    }

    public void handleAck(boolean isReceived, @Nullable PushNotifyInfo msg) {
        messageHandler.handleOnlinePush(isReceived, msg);
    }

    public void handlePage(boolean isReceived, List<PushNotifyItem> msgs, int page) {
        messageHandler.handleOfflinePush(isReceived, msgs, page);
    }

    @WorkerThread
    @Override
    public void onPush(boolean uiProc, boolean serviceProc,
                       @NonNull CallbackKey key,
                       @NonNull DownstreamMessage message) {

        Log.v(TAG, "key=" + key + ", callbacks=" + callbacks);

        // Tries the exact key first, then the key from toTypeKey(); when neither is registered,
        // the message is dropped without notice.
        MessageCallback listener = callbacks.get(key);
        if (listener != null) {
            listener.onMessage(PushDeviceInfo.getUid(), message);
        } else {
            // query by type
            listener = callbacks.get(key.toTypeKey());
            if (listener != null) {
                listener.onMessage(PushDeviceInfo.getUid(), message);
            }
        }
    }

    @WorkerThread
    @Override
    public void onPull(boolean uiProc, boolean serviceProc,
                       @NonNull CallbackKey key,
                       @NonNull MessageCollection messageCollection) {

        // Only exact-key callbacks that also implement PushNotifyListener receive pulled
        // collections, and any other callback is skipped; onFinish below follows the same rule.
        MessageCallback callback = callbacks.get(key);
        if (callback instanceof PushNotifyListener) {
            ((PushNotifyListener) callback).onPullMessage(PushDeviceInfo.getUid(), messageCollection);
        }
    }

    @WorkerThread
    @Override
    public void onFinish(boolean uiProc, boolean serviceProc,
                         @NonNull CallbackKey key,
                         @NonNull FinishMessage finishMessage) {

        MessageCallback callback = callbacks.get(key);
        if (callback instanceof PushNotifyListener) {
            ((PushNotifyListener) callback).onFinishMessage(PushDeviceInfo.getUid(), finishMessage);
        }
    }

    public static class ReceiveHandler extends DispatcherBase {

        public final long createTime;

        public ReceiveHandler() {
            // Monotonic creation time, so the delay reported for each message is measured from
            // when this handler was built.
            createTime = SystemClock.elapsedRealtime();
        }

        // Stores the message unless it already exists, then delivers it.
        public final void handleMessage(@NonNull final DownstreamMessage message) {
            PushReporter.runWithWakeLock(PushSdk2.getAppContext(), TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    long elapse = SystemClock.elapsedRealtime() - createTime;
                    long elapseTime = Math.abs(elapse);

                    long now = System.currentTimeMillis() / 1000;
                    // Both int time arguments get the same current epoch second, and the
                    // DownstreamMessage's payload becomes the content, which is null when it was
                    // built by fromV2.
                    PushMessage pushMessage = new PushMessage(message.getPushType(), message.getType(), message.getSubType(),
                            message.getMsgId2(), (int) now, (int) now, message.getPayload());
                    UidWrapper uid = PushDeviceInfo.getUid();
                    PushReporter.reportDelayedMessage(100, uid, pushMessage, elapseTime);

                    LinkedHashSet<PushMessage> pushMessages = new LinkedHashSet<>();
                    pushMessages.add(pushMessage);
                    // Duplicate check: only the new message is queried, and a stored entry equal
                    // to it stops processing, so a message seen before is neither stored again nor
                    // delivered.
                    Set<PushMessage> existMsgs = PushProviderHelper.queryExistMsgs(PushSdk2.getAppContext() , uid, pushMessages);
                    PushMessage existMsg = null;
                    // Inside this loop, message names the stored PushMessage and hides the
                    // DownstreamMessage parameter; after the loop, message again refers to the
                    // DownstreamMessage handed to deliver.
                    for (PushMessage message : existMsgs) {
                        if (message.equals(pushMessage)) {
                            existMsg = message;
                            break;
                        }
                    }

                    if (existMsg != null) {
                        PushSdk2.logInfo(TAG, "[receive] >> PushDownstreamManager#handleMessage, " + pushMessage.toString() + " exist, return.");
                        return;
                    }

                    // Delivery happens only when the insert succeeds, so a failed insert drops the
                    // message.
                    boolean success = PushProviderHelper.insertPushMsg(PushSdk2.getAppContext(), uid, pushMessage);
                    if (success) {
                        ((DelegatingPushRouter) PushSdk2.getInstance().getDispatcher()).deliver(message, true, false);
                    }
                }
            }, "sg.bigo.sdk.push.wakeLock:thirdParty");
        }
    }

    /**
     * Converts signaling and push messages into {@link DownstreamMessage}s and delivers them.
     */
    public static abstract class DispatcherBase {

        /**
         * Null messages are ignored; signed messages get type 1, and both payload and dataStr
         * carry the signal content.
         */
        @WorkerThread
        public void dispatchSigned(int pushType, SignMessage message) {
            if (message != null) {
                DownstreamMessage receiveMessage = buildFromSigned(pushType, 1, message);
                ((DelegatingPushRouter) PushSdk2.getInstance().getDispatcher()).deliver(receiveMessage, true, true);
            }
        }

        public static DownstreamMessage buildFromSigned(int pushType, int type, SignMessage message) {
            // The time stamp is the current wall-clock millis, and the sub-type and msgId come
            // from the signal's type and msgId; extras, data and extraData stay null.
            return DownstreamMessage.create(System.currentTimeMillis(), pushType, type, message.type, message.msgId, message.content, null, null, message.content, null);
        }

        /**
         * Plain push messages get type 0 and take the push type from message.origin; null messages
         * are ignored.
         */
        @WorkerThread
        public void dispatchPlain(PushMessage message) {
            if (message != null) {
                DownstreamMessage receiveMessage = buildFromPlain(message.origin, 0, message);
                ((DelegatingPushRouter) PushSdk2.getInstance().getDispatcher()).deliver(receiveMessage, true, true);
            }
        }

        public static DownstreamMessage buildFromPlain(int pushType, int type, PushMessage message) {
            // Same layout as buildFromSigned, with the sub-type and msgId taken from subType and
            // seq.
            return DownstreamMessage.create(System.currentTimeMillis(), pushType, type, message.subType, message.seq, message.content, null, null, message.content, null);
        }
    }
}
