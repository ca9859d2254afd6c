/*
 * Carries push messages from this process to a remote IReceiveMessageListener over AIDL, and falls
 * back to a broadcast when that is not possible. Callback keys are kept in a list and sent to the
 * listener right away if it is alive. They are also replayed whenever a listener binds, so keys
 * added before the other side connects are not lost. receiveMessage picks the listener method from
 * the message's class. If the listener is dead or the call throws RemoteException,
 * shouldRetryBroadcast decides whether BroadcastSender sends the message instead. sendUpstream
 * forwards an upstream message to a SendMessageListener and has no fallback.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushSdk2;
import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.FinishMessage;
import app.push.downstream.MessageCollection;
import app.push.downstream.PushMessageBase;

import broadcast.BroadcastSender;

import push2.PushMsg;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.IReceiveMessageListener;
import sg.bigo.sdk.push.SendMessageListener;

public class MessageDispatcher implements ReceiveMessageBinder.BindListener {
    /**
     * Keys reported to every listener that binds; duplicates are kept out by the contains check in
     * addKeyListener, which relies on CallbackKey equality.
     */
    public List<CallbackKey> keys = new ArrayList<>();

    /**
     * Records the key even when the listener is null or dead, so onListenerBind can report it
     * later; a RemoteException from a live listener propagates to the caller.
     */
    public synchronized void addKeyListener(CallbackKey key, @Nullable IReceiveMessageListener listener) throws RemoteException {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        if (isListenerAlive(listener)) {
            listener.reportResult(key.getType(), key.getSubType());
        }
    }

    /**
     * Reports each stored key to the newly bound listener in insertion order; a RemoteException
     * stops the loop, so keys after the failing one are not reported to that listener.
     */
    public void onListenerBind(@Nullable IReceiveMessageListener listener) {
        if (listener == null) {
            return;
        }

        try {
            for (CallbackKey key : keys) {
                PushSdk2.logDebug("bigo-push", "ServiceClient onListenerBind:" + key);
                listener.reportResult(key.getType(), key.getSubType());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void receiveMessage(@NonNull PushMessageBase msg, @Nullable IReceiveMessageListener listener) {
        if (!isListenerAlive(listener)) {
            PushSdk2.logError("bigo-push", "receiveMessage binder is not alive. check send broadcast");
            // Example: in a non-UI process a type-0 message is rebroadcast, while in the UI
            // process, or for any other type, the message is dropped after the log line.
            if (shouldRetryBroadcast(PushSdk2.isUiProcess(), msg)) {
                sendBroadcast(msg);
            }
            return;
        }

        //防止aidl返回接口时，发生异常
        try {
            // The message class selects one of three AIDL methods, each taking the fields
            // flattened into primitives and arrays; a message of any other class produces no call
            // at all.
            if (msg instanceof DownstreamMessage) {
                DownstreamMessage downstreamMsg = (DownstreamMessage) msg;
                listener.deliverMessage(
                        downstreamMsg.getMsgId(),
                        downstreamMsg.getPushType(),
                        downstreamMsg.getType(),
                        downstreamMsg.getSubType(),
                        downstreamMsg.getMsgId2(),
                        downstreamMsg.getPayload(),
                        downstreamMsg.getExtras(),
                        downstreamMsg.getData(),
                        downstreamMsg.getDataStr(),
                        downstreamMsg.getExtraData()
                );
            } else if (msg instanceof MessageCollection) {
                MessageCollection collection = (MessageCollection) msg;
                listener.deliverBatch(
                        collection.getMsgId(),
                        collection.getPushType(),
                        collection.getType(),
                        collection.getSubType(),
                        collection.getSeqIdList(),
                        collection.getPayloads(),
                        collection.getPage()
                );
            } else if (msg instanceof FinishMessage) {
                FinishMessage finishMsg = (FinishMessage) msg;
                listener.notifyFinished(
                        finishMsg.getMsgId(),
                        finishMsg.getPushType(),
                        finishMsg.isFinish()
                );
            }
        } catch (RemoteException e) {
            PushSdk2.logError("bigo-push", "send message via aidl exception. isUiProcess=" + PushSdk2.isUiProcess());
            // The same fallback rule applies when the remote call fails partway, so a type-0
            // message outside the UI process still reaches the other side by broadcast.
            if (shouldRetryBroadcast(PushSdk2.isUiProcess(), msg)) {
                sendBroadcast(msg);
            }
        }
    }

    public void sendUpstream(@NonNull PushMsg msg, @Nullable SendMessageListener listener) {
        // A null or dead upstream listener means the message is logged and dropped; unlike
        // receiveMessage there is no broadcast retry.
        if (!isUpstreamAlive(listener)) {
            PushSdk2.logError("bigo-push", "sendUpstream binder is not alive.");
            return;
        }

        //防止aidl返回接口时，发生异常
        try {
            listener.onSendResult(
                    msg.getPushType(),
                    msg.type(),
                    msg.getSubType(),
                    msg.getMsgId(),
                    msg.getContent(),
                    msg.getEncodeType(),
                    msg.getExtraData()
            );
        } catch (RemoteException e) {
            PushSdk2.logError("bigo-push", "send upstream message via aidl exception. isUiProcess=" + PushSdk2.isUiProcess());
        }
    }

    /**
     * A null listener counts as not alive, so callers can pass whatever reference they hold
     * without checking it first.
     */
    public final boolean isListenerAlive(@Nullable IReceiveMessageListener listener) {
        return listener != null && listener.asBinder().isBinderAlive();
    }

    public final boolean isUpstreamAlive(@Nullable SendMessageListener listener) {
        return listener != null && listener.asBinder().isBinderAlive();
    }

    /**
     * Falls back to a broadcast only outside the ui process and for messages of type 0.
     */
    public static boolean shouldRetryBroadcast(boolean isUiProcess, @NonNull PushMessageBase msg) {
        // Example: isUiProcess=false with type 0 gives true; isUiProcess=false with type 3 gives
        // false; isUiProcess=true gives false for every type.
        return !isUiProcess && msg.getType() == 0;
    }

    public static void sendBroadcast(@NonNull PushMessageBase msg) {
        Log.v("bigo-push", "sendBroadcast, msg=" + msg);
        // Dispatch mirrors receiveMessage: each of the three message classes has its own
        // BroadcastSender method, and any other class is only logged.
        if (msg instanceof DownstreamMessage) {
            BroadcastSender.sendDownstream((DownstreamMessage) msg);
        } else if (msg instanceof MessageCollection) {
            BroadcastSender.sendCollection((MessageCollection) msg);
        } else if (msg instanceof FinishMessage) {
            BroadcastSender.sendFinish((FinishMessage) msg);
        }
    }
}
