/*
 * Binder that another process uses to report callback keys, deliver single downstream messages and
 * hand over its IReceiveMessageListener. Reported keys go into registeredKeys and isRegistered
 * checks messages against them. Every method that touches that set is synchronized on this object.
 * registerListener stores the listener and passes it to the bind listener, which replays its own
 * keys to it.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.push.PushSdk2;
import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.PushCallback;
import app.push.downstream.PushMessageBase;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.sdk.push.IReceiveMessageBinder;
import sg.bigo.sdk.push.IReceiveMessageListener;

public class ReceiveMessageBinder extends IReceiveMessageBinder.Stub {
    /**
     * Duplicate reports collapse into one entry through CallbackKey equality; read and written
     * only under this object's monitor.
     */
    public Set<CallbackKey> registeredKeys = new HashSet<>();
    @Nullable
    public final PushCallback messageCallback;
    @Nullable
    public final BindListener bindListener;
    /**
     * The most recent listener from registerListener; each call replaces it, and it is null before
     * the first.
     */
    public IReceiveMessageListener receiveListener;

    public ReceiveMessageBinder(@Nullable PushCallback callback, @Nullable BindListener receiveListener) {
        this.messageCallback = callback;
        this.bindListener = receiveListener;
    }

    /**
     * The decision whether a message has a remote receiver is left to CallbackKey.matches against
     * the reported keys.
     */
    public synchronized boolean isRegistered(PushMessageBase msg) {
        return CallbackKey.matches(registeredKeys, msg);
    }

    public IReceiveMessageListener getListener() {
        return receiveListener;
    }

    @Override
    public void deliverMessage(long timeStamp, int pushType, int type, int subType, long msgId, String payload, Bundle extras, byte[] data, String dataStr, String extraData) throws RemoteException {
        // Without a callback the message is dropped. Otherwise a DownstreamMessage is rebuilt from
        // the flattened arguments and passed on with the first onPush flag fixed at true.
        if (messageCallback != null) {
            DownstreamMessage msg = DownstreamMessage.createCopy(timeStamp, pushType, type, subType, msgId, payload, extras, data, dataStr, extraData);
            CallbackKey key = new CallbackKey(type, subType);
            messageCallback.onPush(true, false, key, msg);
        }
    }

    @Override
    public synchronized void reportResult(int type, int subType) throws RemoteException {
        PushSdk2.logDebug("bigo-push", "IReceiveMessageBinder#registerMessageCallback, type=" + type + ", subType=" + subType);
        CallbackKey key = new CallbackKey(type ,subType);
        PushSdk2.logDebug("bigo-push", "registerOtherProcessCallback: key=" + key);
        registeredKeys.add(key);
    }

    public synchronized void unregisterCallback(int type, int subType) throws RemoteException {
        PushSdk2.logDebug("bigo-push", "IReceiveMessageBinder#unregisterMessageCallback, type=" + type + ", subType=" + subType);
        CallbackKey key = new CallbackKey(type, subType);
        // Removing a key that was never reported does nothing; the info log appears only when an
        // entry was actually removed.
        if (registeredKeys.remove(key)) {
            PushSdk2.logInfo("bigo-push", "unregisterOtherProcessCallback: key=" + key);
        }
    }

    @Override
    public void registerListener(IReceiveMessageListener listener) throws RemoteException {
        receiveListener = listener;
        // The bind listener is reached as a MessageDispatcher, whose onListenerBind reports each
        // stored key back to the new listener.
        if (bindListener != null) {
            ((MessageDispatcher) bindListener).onListenerBind(listener);
        }
    }

    /**
     * Marker interface with no methods; MessageDispatcher implements it to receive newly bound
     * listeners.
     */
    public interface BindListener {
    }
}
