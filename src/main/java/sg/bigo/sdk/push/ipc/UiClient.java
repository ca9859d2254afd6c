/*
 * UI-process side of the link with the other process. It holds the remote IReceiveMessageBinder
 * and ISendMessageBinder, keeps callback keys, and forwards downstream messages and upstream acks.
 * onReceiveBind first replays every stored key and then registers the local receive listener, so
 * keys added before binding still reach the remote side. clearService and clearListener drop the
 * references, after which sends are logged and skipped. Unlike MessageDispatcher, there is no
 * broadcast fallback.
 */
package sg.bigo.sdk.push.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import app.push.PushSdk2;
import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;

import push2.PushAckImpl;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.ISendMessageBinder;
import sg.bigo.sdk.push.IReceiveMessageBinder;
import sg.bigo.sdk.push.IReceiveMessageListener;

/**
 * ui 进程与其他进程交互的client
 */
public class UiClient {
    /**
     * Keys replayed on every onReceiveBind; registerKey keeps them free of duplicates by
     * CallbackKey equality.
     */
    public List<CallbackKey> keys = new ArrayList<>();
    /**
     * Null until onReceiveBind and again after clearService; isServiceAlive checks it before each
     * use.
     */
    public IReceiveMessageBinder service;
    /**
     * Target of sendAck's ackUpstream call.
     */
    public ISendMessageBinder listener;

    public synchronized void onReceiveBind(IBinder receiveBinder, IReceiveMessageListener receiveListener) {
        // For a null binder the AIDL asInterface returns null, so nothing is replayed and the
        // listener is not registered.
        service = IReceiveMessageBinder.Stub.asInterface(receiveBinder);
        if (service == null) {
            return;
        }

        try {
            // Keys are reported before registerListener; a RemoteException partway through skips
            // the remaining keys and the listener registration as well.
            for (CallbackKey key : keys) {
                Log.d("bigo-push", "UIClient onReceiveBind:" + key);
                service.reportResult(key.getType(), key.getSubType());
            }

            service.registerListener(receiveListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearService() {
        service = null;
    }

    public synchronized void clearListener() {
        listener = null;
    }

    /**
     * The key is stored even when the service is not alive, so the next onReceiveBind reports it;
     * a RemoteException from a live service propagates to the caller.
     */
    public synchronized void registerKey(CallbackKey key) throws RemoteException {
        if (!keys.contains(key)) {
            keys.add(key);
        }

        if (isServiceAlive()) {
            Log.d("bigo-push", "UIClient registerMessageCallback:" + key);
            service.reportResult(key.getType(), key.getSubType());
        }
    }

    public void sendMessage(@NonNull DownstreamMessage msg) {
        // A dead or missing service means the message is dropped after the log line, and no
        // broadcast is tried.
        if (!isServiceAlive()) {
            PushSdk2.logError("bigo-push", "sendMessageOtherProcess binder is not alive. do not send broadcast");
            return;
        }

        PushSdk2.logDebug("bigo-push", "sendMessageOtherProcess ui: msg=" + msg);

        try {
            // The argument order matches ReceiveMessageBinder.deliverMessage, which rebuilds the
            // DownstreamMessage on the other side.
            service.deliverMessage(
                    msg.getMsgId(),
                    msg.getPushType(),
                    msg.getType(),
                    msg.getSubType(),
                    msg.getMsgId2(),
                    msg.getPayload(),
                    msg.getExtras(),
                    msg.getData(),
                    msg.getDataStr(),
                    msg.getExtraData()
            );
        } catch (RemoteException e) {
            PushSdk2.logError("bigo-push", "sendMessageOtherProcess via aidl exception. isUiProcess=" + PushSdk2.isUiProcess());
        }
    }

    public void sendAck(@NonNull PushAckImpl ack) {
        if (!isServiceAlive()) {
            PushSdk2.logError("bigo-push", "ackUpstream binder is not alive.");
            return;
        }

        PushSdk2.logDebug("bigo-push", "ackUpstream ui: ack=" + ack);

        try {
            // Ack fields are flattened in the order SendMessageBinder.ackUpstream expects, and it
            // rebuilds a PushAckImpl from them.
            listener.ackUpstream(
                    ack.isSuccess(),
                    ack.getErrorCode(),
                    ack.getTime(),
                    ack.getPushType(),
                    ack.getType(),
                    ack.getSubType(),
                    ack.getMsgId(),
                    ack.isLocal()
            );
        } catch (RemoteException e) {
            PushSdk2.logError("bigo-push", "ackUpstream via aidl exception. isUiProcess=" + PushSdk2.isUiProcess());
        }
    }

    public final boolean isServiceAlive() {
        // A null service counts as not alive, so this check can come before any dereference.
        return service != null && service.asBinder().isBinderAlive();
    }
}
