/*
 * Receives online and offline push notifications, reads each as a plain payload or a signed
 * message, and checks it against the push provider store before delivering. New plain messages go
 * to the dispatcher, online ones singly and offline ones as one collection per page, while signed
 * ones go to dispatchSigned. Handled messages are acknowledged through the PushListener and marked
 * acked in the provider. Offline messages are pulled page by page: a page of 10 or more items
 * pulls the next page, otherwise a finish message is sent. start schedules a heartbeat that acks
 * stored messages plus the first pull, and stop cancels both.
 */
package app.push.downstream;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.sdk.push.UidWrapper;

import app.push.PushConfig;
import app.push.PushDeviceInfo;
import app.push.PushPayload;
import app.push.PushReporter;
import app.push.PushSdk2;
import app.push.message.PushMessage;
import app.push.message.SignMessage;
import app.push.token.PushTokenManager;
import rx.Subscription;
import app.util4.DelayedTaskRunner;
import push.PushListener;
import push.PushMessageInfo;
import push.PushNotifyInfo;
import push.PushNotifyItem;
import push.provider.PushProviderHelper;

public class PushReceiver extends PushDownstreamManager.DispatcherBase {

    /**
     * Handle of the pending heartbeat task; startHeartbeat replaces it and stopHeartbeat cancels
     * it.
     */
    public Subscription heartbeatTimer;
    /**
     * Handle of the pending page pull; every path that schedules a pull cancels the previous
     * handle first, so only one pull is tracked here.
     */
    public Subscription pullTimer;

    /**
     * One task instance serves every page pull, and setPage changes which page it will request, so
     * any pending pull must be cancelled before the page is changed and the task is scheduled
     * again.
     */
    public final PageLoadTask pageLoader = new PageLoadTask();
    public class PageLoadTask implements Runnable {
        public int page;

        public PageLoadTask() {}
        public final void setPage(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Reads the listener field when the task runs, so a listener set after scheduling is
            // the one that gets called.
            listener.pullOfflineMessage(page);
        }
    }

    public Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            ackStoredMessages();
        }
    };

    @NonNull
    public PushListener listener = new PushListener() {

        @Override
        public void ackPushMessage(Set<PushMessageInfo> list) {
            // default listener, do nothing
        }

        @Override
        public void pullOfflineMessage(int i) {
            // default listener, do nothing
        }

        @Override
        public void ackOnlinePushMessage(PushMessageInfo pushMessageInfo) {
            // default listener, do nothing
        }
    };

    public void setListener(@NonNull PushListener listener) {
        this.listener = listener;
    }

    /**
     * When isReady is false, only an event is reported and the notification is dropped. Otherwise
     * parsing, the duplicate check, storage and delivery all run in a background task under a wake
     * lock.
     */
    public void handleOnlinePush(boolean isReady, @NonNull PushNotifyInfo msg) {
        final UidWrapper uid = PushDeviceInfo.getUid();
        if (!isReady) {
            PushReporter.reportEvent(6, uid, 100, -1);
            return;
        }

        // Taken before the task is queued, so delayTime below measures the wait until the task
        // runs; abs keeps it non-negative.
        final long markTime = SystemClock.elapsedRealtime();
        PushReporter.runWithWakeLock(PushSdk2.getAppContext(), TaskType.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // A null content is reported with its sign type and dropped before any parsing.
                if (msg.content == null) {
                    PushSdk2.logError("bigo-push", "handleCommonOnlinePushNotify notify.content is null.");

                    PushReporter.reportEvent(6, uid, 100, msg.signType);
                    return;
                }

                long delayTime = Math.abs(SystemClock.elapsedRealtime() - markTime);
                // seconds, like the times of the offline messages
                int time = (int) (System.currentTimeMillis() / 1000);
                PushMessage val = null;
                SignMessage sign = null;
                PushMessage msgVal;
                // signType 0 is text parsed by PushPayload, 1 is binary content unmarshalled by
                // SignMessage, and any other value is reported and dropped.
                if (msg.signType == 0) {
                    String content = new String(msg.content);
                    PushPayload pay = PushPayload.parse(content);
                    if (pay == null) {
                        PushSdk2.logError("bigo-push", "handleCommonOnlinePushNotify error, payload is null.");
                        return;
                    }

                    long msgId = pay.getSeqId();
                    // The payload's pushId and sequence id go into the message, and both time
                    // arguments get the same current seconds value.
                    msgVal = new PushMessage(100, 0, pay.pushId, msgId, time, time, content);
                } else if (msg.signType == 1) {
                    sign = SignMessage.unmarshal(msg.content);
                    if (sign == null) {
                        PushSdk2.logError("bigo-push", "handleCommonOnlinePushNotify error, signMessage is null.");
                        return;
                    }

                    int type = sign.type;
                    long msgId = sign.msgId;
                    msgVal = new PushMessage(100, 1, type, msgId, time, time);
                } else {
                    PushSdk2.logError("bigo-push", "handleCommonOnlinePushNotify error, unknown sign type:"
                            + msg.signType);

                    PushReporter.reportEvent(9, uid, 100, msg.signType);
                    return;
                }

                PushReporter.reportDelayedMessage(100, uid, msgVal, delayTime);

                LinkedHashSet<PushMessage> messages = new LinkedHashSet<>();
                messages.add(msgVal);

                // queryExistMsgs returns the stored messages among those given; the loop picks the
                // one equal to msgVal, so val is non-null only when this message was already
                // stored.
                Set<PushMessage> list
                        = PushProviderHelper.queryExistMsgs(PushSdk2.getAppContext(), uid, messages);
                for (PushMessage msg : list) {
                    if (msg.equals(msgVal)) {
                        val = msg;
                        break;
                    }
                }

                // A message already stored is acked again but neither stored nor dispatched a
                // second time.
                if (val != null) {
                    LinkedHashSet<PushMessage> ackMsgs = new LinkedHashSet<>();
                    ackMsgs.add(val);
                    ackMessages(uid, ackMsgs);

                    PushSdk2.logInfo("bigo-push",
                            "handleCommonOnlinePushNotify seqId exist, return. seqId="
                                    + val.seq);
                    return;
                }

                // The insert result decides delivery. On success the message is dispatched and
                // route-acked. When the insert fails, a plain message is neither dispatched nor
                // acked, while a signed one is still dispatched and acked.
                boolean ret = PushProviderHelper.insertPushMsg(PushSdk2.getAppContext(), uid,
                        msgVal);
                if (ret) {
                    if (msg.signType == 0) {
                        dispatchPlain(msgVal);
                    } else {
                        PushReporter.reportMessage(109, uid, msgVal);
                        dispatchSigned(100, sign);
                    }

                    sendMessage(uid, msgVal, msg.routeId, msg.seqId);
                } else {
                    PushSdk2.logError("bigo-push", "handleCommonOnlinePushNotify insertPushMsg error. ");
                    if (msg.signType == 1) {
                        dispatchSigned(100, sign);
                        sendMessage(uid, msgVal, msg.routeId, msg.seqId);
                    }
                }
            }
        }, "sg.bigo.sdk.push.wakeLock:online");
    }

    /**
     * Every exit ends the pull step, either through notifyFinish or by scheduling the next page. A
     * null or empty pushNotifies finishes at once.
     */
    public void handleOfflinePush(boolean isReady,
                                  final List<PushNotifyItem> pushNotifies, final int page) {
        final UidWrapper uid = PushDeviceInfo.getUid();
        if (!isReady) {
            PushReporter.reportEvent(6, uid, 101, -1);
            notifyFinish(true);
            return;
        }

        final long markTime = SystemClock.elapsedRealtime();
        PushReporter.runWithWakeLock(PushSdk2.getAppContext(), TaskType.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                if (pushNotifies == null || pushNotifies.isEmpty()) {
                    PushSdk2.logInfo("bigo-push", "handleOfflinePush, response.pushNotify is empty.");

                    notifyFinish(true);
                    return;
                }

                long delayTime = Math.abs(SystemClock.elapsedRealtime() - markTime);
                LinkedHashSet<PushMessage> messages = new LinkedHashSet<>();
                Map<Long, SignMessage> signMsgs = new HashMap<>();

                // Items with null content, an unparseable payload or an unknown sign type are
                // skipped, so messages can end up empty even for a non-empty page.
                for (PushNotifyItem pushNotify : pushNotifies) {
                    // Receive time in seconds, taken per item; the send time comes from the item
                    // itself.
                    final long CurrentTime = System.currentTimeMillis() / 1000;

                    final int signType = pushNotify.signType;
                    PushMessage msgVal = null;
                    long msgId = 0;
                    if (pushNotify.signType == 0) {
                        if (pushNotify.content == null) {
                            PushSdk2.logError("bigo-push", "handleOfflinePush error, pushNotify.content is null, continue.");
                            continue;
                        }

                        String content = new String(pushNotify.content);
                        PushPayload pay = PushPayload.parse(content);
                        if (pay == null) {
                            PushSdk2.logError("bigo-push", "handleOfflinePush error, payload is null, continue.");
                            continue;
                        }

                        msgId = pay.getSeqId();
                        int type = pay.pushId;
                        msgVal = new PushMessage(101, 0,
                                type, msgId, pushNotify.sendTime, (int) CurrentTime, content);
                    } else if (pushNotify.signType == 1) {
                        SignMessage sign = SignMessage.unmarshal(pushNotify.content);
                        if (sign == null) {
                            PushSdk2.logError("bigo-push", "handleOfflinePush error, signMessage is null, continue.");
                            continue;
                        }

                        msgId = sign.msgId;
                        msgVal = new PushMessage(101, 1,
                                sign.type, msgId, pushNotify.sendTime, (int) CurrentTime);
                        // Signed messages are kept by msgId so the insert loop can send them to
                        // dispatchSigned instead of showing them.
                        signMsgs.put(msgId, sign);
                    } else {
                        PushSdk2.logError("bigo-push",
                                "handleOfflinePush error, unknown sign type:" + signType
                                        + ", continue.");

                        PushReporter.reportEvent(9, uid, 101, signType);
                        continue;
                    }

                    PushReporter.reportDelayedMessage(100, uid, msgVal, delayTime);
                    messages.add(msgVal);
                }

                if (messages.isEmpty()) {
                    PushSdk2.logError("bigo-push", "handleOfflinePush error, messages is empty.");

                    notifyFinish(true);
                    return;
                }

                // Messages already stored are not inserted again but are queued for ack; ackMsgs
                // starts with them and grows with the newly handled ones.
                Set<PushMessage> list = PushProviderHelper.queryExistMsgs(PushSdk2.getAppContext(), uid, messages);
                LinkedHashSet<PushMessage> ackMsgs = new LinkedHashSet<>(list);
                LinkedHashSet<PushMessage> insetMsgs = new LinkedHashSet<>();
                for (PushMessage msg : messages) {
                    if (list.contains(msg)) {
                        PushSdk2.logInfo("bigo-push", "handleOfflinePush, type="
                                + msg.type + ", subType=" + msg.subType + " seqId="
                                + msg.seq + " is exist, continue.");
                        continue;
                    }

                    insetMsgs.add(msg);
                }

                // val collects only new plain messages that were stored; these are shown together
                // as one collection.
                List<PushMessage> val = new ArrayList<>();
                if (insetMsgs.size() > 0) {
                    // Example: a plain item and a signed item that both store, plus a signed item
                    // whose insert fails. val gets the plain one, dispatchSigned runs for both
                    // signed ones, and all three join ackMsgs. A plain item whose insert fails is
                    // dropped without an ack.
                    for (PushMessage msg : insetMsgs) {
                        boolean ret = PushProviderHelper.insertPushMsg(PushSdk2.getAppContext(), uid, msg);
                        if (ret) {
                            // The lookup uses the message's seq against the msgId keys; a message
                            // with no entry takes the plain path.
                            SignMessage sign = signMsgs.get(msg.seq);
                            if (sign != null) {
                                PushReporter.reportMessage(109, uid, msg);
                                dispatchSigned(101, sign);
                            } else {
                                val.add(msg);
                            }

                            ackMsgs.add(msg);
                        } else {
                            PushSdk2.logError("bigo-push", "handleOfflinePush insertPushMsgs error. msg=" + msg);
                            SignMessage sign = signMsgs.get(msg.seq);
                            if (sign != null) {
                                dispatchSigned(101, sign);
                                ackMsgs.add(msg);
                            }
                        }
                    }
                }

                // With nothing to show, a non-final finish is sent; the final one follows below
                // unless another page is pulled.
                if (!val.isEmpty()) {
                    showOfflineMessages(uid, val, page);
                } else {
                    notifyFinish(false);
                }

                if (!ackMsgs.isEmpty()) {
                    ackMessages(uid, ackMsgs);
                }

                // a full page means more messages may be waiting on the next one
                if (pushNotifies.size() >= 10) {
                    // Cancel before setPage because any pending pull shares pageLoader. Example: a
                    // page 1 of 10 items runs the page 2 pull at once with execute, with no delay.
                    AppExecutors.cancel(pullTimer);
                    pageLoader.setPage(page + 1);
                    pullTimer = AppExecutors.get().execute(TaskType.NETWORK, pageLoader);
                } else {
                    // Example: a page of 4 items with nothing new to show sends
                    // notifyFinish(false) and then notifyFinish(true).
                    notifyFinish(true);
                }
            }
        }, "sg.bigo.sdk.push.wakeLock:offline");
    }

    /**
     * The heartbeat runs ackStoredMessages after 30 seconds, and the first pull asks for page 1
     * after 2000 ms.
     */
    public void start() {
        startHeartbeat();
        startPull();
    }

    public void stop() {
        stopHeartbeat();
        stopPull();
    }

    /**
     * Cancels first, so restarting never leaves an older heartbeat task untracked.
     */
    public final void startHeartbeat() {
        stopHeartbeat();
        heartbeatTimer = AppExecutors.get().schedule(TaskType.BACKGROUND, TimeUnit.SECONDS.toMillis(30), heartbeatRunnable);
    }

    public final void stopHeartbeat() {
        AppExecutors.cancel(heartbeatTimer);
    }

    /**
     * Always restarts from page 1, cancelling any pull already pending.
     */
    public final void startPull(){
        AppExecutors.cancel(pullTimer);
        pageLoader.setPage(1);
        pullTimer = AppExecutors.get().schedule(TaskType.NETWORK, 2000, pageLoader);
    }

    public final void stopPull(){
        AppExecutors.cancel(pullTimer);
    }

    @WorkerThread
    public final void showOfflineMessages(UidWrapper uid, List<PushMessage> messages, int page) {
        if (messages == null || messages.isEmpty()) {
            PushSdk2.logInfo("bigo-push", "send offline push, error, messages is empty.");
            return;
        }

        if (PushTokenManager.getInstance().getSelectType() == 2
                && !PushConfig.isMiOfflineEnabled()) {
            PushSdk2.logInfo("bigo-push", "use mi push, do not show offline notification message");
            for (PushMessage msgVal : messages) {
                PushReporter.reportMessage(112, uid, msgVal);
            }
            return;
        }

        MessageCollection collection = buildPushCollection(101, page, messages);
        PushSdk2.getInstance().getDispatcher().deliver(collection, true, true);
    }

    @WorkerThread
    public final void notifyFinish(boolean isFinish) {
        final FinishMessage message
                = FinishMessage.create(System.currentTimeMillis(), 101, isFinish);
        DelayedTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushSdk2.getInstance().getDispatcher().deliver(message, true, true);
            }
        }, 500);
    }

    /**
     * Copies each message's content and seq into parallel arrays in list order. An empty list
     * leaves both arrays null rather than zero length.
     */
    public static MessageCollection buildPushCollection(
            int pushType, int page, @NonNull List<PushMessage> pushMessages) {
        String[] contents = null;
        long[] msgSeqIds = null;

        int count = pushMessages.size();
        if (count > 0) {
            contents = new String[count];
            msgSeqIds = new long[count];
            int i = 0;
            for (PushMessage msgBase : pushMessages) {
                contents[i] = msgBase.content;
                msgSeqIds[i] = msgBase.seq;
                ++i;
            }
        }

        return MessageCollection.create(
                System.currentTimeMillis(), pushType, 0, -1, msgSeqIds, contents, page);
    }

    @WorkerThread
    public final void ackStoredMessages() {
        // Sends acks again for every message the provider still lists as un-acked; a null query
        // result reaches ackMessages as null and is ignored there.
        UidWrapper uid = PushDeviceInfo.getUid();
        List<PushMessage> pushMessages = PushProviderHelper.queryUnAckMsgs(PushSdk2.getAppContext(), uid);
        ackMessages(uid, (pushMessages == null) ? null : new LinkedHashSet<>(pushMessages));
    }

    /**
     * Route ack for an online push: the listener gets the notification's routeId and seqId, then
     * this one stored message is marked acked by type, subType and seq.
     */
    public final void sendMessage(@NonNull UidWrapper uidWrapper, @NonNull PushMessage msg, int routeId, int seqId) {
        PushMessageInfo msgInfo = msg.toRouteAckInfo(routeId, seqId);
        listener.ackOnlinePushMessage(msgInfo);

        PushProviderHelper.markSingleMsgAck(
                PushSdk2.getAppContext(), uidWrapper, msg.type, msg.subType, msg.seq);
    }

    @WorkerThread
    public final void ackMessages(
            @NonNull UidWrapper uid, @Nullable LinkedHashSet<PushMessage> messages) {
        // Null or empty input does nothing, and the store is not updated either.
        if (messages == null || messages.isEmpty()) {
            PushSdk2.logInfo("bigo-push", "do ack task, messages is empty.");
            return;
        }

        // acks are sent in batches of at most 10
        LinkedHashSet<PushMessageInfo> msgAcks = new LinkedHashSet<>();
        // Example: 23 messages give listener calls of 10, 10 and 3 acks. A new set is made after
        // each full batch instead of clearing, so a set already handed to the listener is not
        // changed afterwards.
        for (PushMessage msg : messages) {
            msgAcks.add(msg.toAckInfo());

            if (msgAcks.size() == 10) {
                listener.ackPushMessage(msgAcks);
                msgAcks = new LinkedHashSet<>();
            }
        }

        if (!msgAcks.isEmpty()) {
            listener.ackPushMessage(msgAcks);
        }

        // All given messages are marked acked once the listener calls are done, whichever batch
        // they were in.
        PushProviderHelper.markMsgsAck(PushSdk2.getAppContext(), uid, messages);
    }
}
