/*
 * Receiving end in this process for messages that MessageDispatcher.receiveMessage sends over
 * AIDL. Each of the three delivery methods rebuilds a DownstreamMessage, MessageCollection or
 * FinishMessage from the flattened arguments and hands it to the local PushCallback. Keys reported
 * by other processes are tracked in a synchronized set, in the same way as in
 * ReceiveMessageBinder.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.push.PushSdk2;
import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.FinishMessage;
import app.push.downstream.MessageCollection;
import app.push.downstream.PushCallback;
import app.push.downstream.PushMessageBase;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.sdk.push.IReceiveMessageListener;

public class ReceiveMessageListener extends IReceiveMessageListener.Stub {
    //用于其他进程注册当前进程的callback。
    //注意synchronized，否则会有并发修改异常
    public Set<CallbackKey> registeredKeys = new HashSet<>();
    //当前进程的callback，用于被其他进程通知。
    @Nullable
    public final PushCallback messageCallback;

    public ReceiveMessageListener(@Nullable PushCallback callback) {
        this.messageCallback = callback;
    }

    /**
     * Synchronized like reportResult and unregisterCallback, so the matching never sees the set
     * while it is being changed.
     */
    public synchronized boolean isRegistered(PushMessageBase msg) {
        return CallbackKey.matches(registeredKeys, msg);
    }

    @Override
    public void deliverMessage(long timeStamp, int pushType, int type, int subType, long msgId, String payload, Bundle extras, byte[] data, String dataStr, String extraData) throws RemoteException {
        // Every delivery method drops the message when no local callback was given.
        if (messageCallback != null) {
            DownstreamMessage msg = DownstreamMessage.createCopy(timeStamp, pushType, type, subType, msgId, payload, extras, data, dataStr, extraData);
            CallbackKey key = new CallbackKey(type, subType);
            // The first onPush flag is true only when this code runs outside the UI process;
            // ReceiveMessageBinder instead always passes true.
            messageCallback.onPush(!PushSdk2.isUiProcess(), false, key, msg);
        }
    }

    @Override
    public void deliverBatch(long timeStamp, int pushType, int type, int subType, long[] msgSeqIds, String[] pushPayloads, int page) throws RemoteException {
        if (messageCallback != null) {
            MessageCollection collection = MessageCollection.create(timeStamp, pushType, type, subType, msgSeqIds, pushPayloads, page);
            // A batch is reported under CallbackKey.TYPE_ZERO, whatever type and subType it
            // arrived with; only the collection itself keeps those values.
            messageCallback.onPull(!PushSdk2.isUiProcess(), false,
                    CallbackKey.TYPE_ZERO, collection);
        }
    }

    @Override
    public void notifyFinished(long timeStamp, int pushType, boolean isFinish) throws RemoteException {
        if (messageCallback != null) {
            // Like batches, finish notices always use CallbackKey.TYPE_ZERO, and the same
            // non-UI-process flag is the first argument.
            FinishMessage finishMsg = FinishMessage.create(timeStamp, pushType, isFinish);
            messageCallback.onFinish(!PushSdk2.isUiProcess(), false,
                    CallbackKey.TYPE_ZERO,
                    finishMsg);
        }
    }

    @Override
    public synchronized void reportResult(int type, int subType) throws RemoteException {
        PushSdk2.logDebug("bigo-push", "IReceiveMessageListener#registerMessageCallback, type=" + type + ", subType=" + subType);
        CallbackKey key = new CallbackKey(type ,subType);
        PushSdk2.logDebug("bigo-push", "registerOtherProcessCallback: key=" + key);
        registeredKeys.add(key);
    }

    public synchronized void unregisterCallback(int type, int subType) throws RemoteException {
        PushSdk2.logDebug("bigo-push", "IReceiveMessageListener#unregisterMessageCallback, type=" + type + ", subType=" + subType);
        CallbackKey key = new CallbackKey(type, subType);
        // Removing an unknown key is a no-op; the info log appears only when an entry existed.
        if (registeredKeys.remove(key)) {
            PushSdk2.logInfo("bigo-push", "unregisterRemoteMsgCallback: key=" + key);
        }
    }

}
