/*
 * Binder through which another process returns acks for upstream messages and registers its
 * SendMessageListener. Both paths act on PushSdk2's upstream sender, cast to DelegatingPushRouter.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;
import android.util.Log;

import app.push.DelegatingPushRouter;
import app.push.PushSdk2;

import push2.PushAckImpl;

import sg.bigo.sdk.push.ISendMessageBinder;
import sg.bigo.sdk.push.SendMessageListener;

public class SendMessageBinder extends ISendMessageBinder.Stub {
    public SendMessageListener listener;

    /**
     * Rebuilds the ack from the flattened arguments with PushAckImpl.create and passes it to the
     * router's onAck.
     */
    public void ackUpstream(boolean success, int errorCode, long time, int pushType, int type, int subType, long msgId, boolean local) throws RemoteException {
        PushAckImpl ack = PushAckImpl.create(success, errorCode, time, pushType, type, subType, msgId, local);
        Log.v("bigo-push", "ISendMessageBinder#ackUpstream binder. " + ack);

        DelegatingPushRouter router = (DelegatingPushRouter)PushSdk2.getInstance().getUpstreamSender();

        router.onAck(ack);
    }

    public void registerListener(SendMessageListener listener) throws RemoteException {
        // A null listener is ignored: the previous listener stays and the router is not stopped.
        // Registering a non-null listener calls router.stop().
        if (listener != null) {
            this.listener = listener;

            DelegatingPushRouter router = (DelegatingPushRouter)PushSdk2.getInstance().getUpstreamSender();
            router.stop();
        }
    }

    public SendMessageListener getListener() {
        return listener;
    }
}
