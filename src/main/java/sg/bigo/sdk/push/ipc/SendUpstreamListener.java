/*
 * Receives upstream send requests from another process and passes them to this process's
 * DelegatingPushRouter. It accepts them only in the UI process.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import app.push.DelegatingPushRouter;
import app.push.PushSdk2;

import push2.PushMsg;
import push2.PushRemoteMsg;

import sg.bigo.sdk.push.SendMessageListener;

public class SendUpstreamListener extends SendMessageListener.Stub {

    @Override
    public void onSendResult(int pushType, int type, int subType, long msgId, String content, int encodeType, String extraData) throws RemoteException {
        // Any process other than the UI process rejects the request with
        // UnsupportedOperationException before building a message.
        if (!PushSdk2.isUiProcess()) {
            throw new UnsupportedOperationException("can not send upstream on non-ui process.");
        }

        // The flattened arguments are rebuilt into a PushRemoteMsg, which is then handed to the
        // router's sendMessage.
        PushMsg msg = PushRemoteMsg.create(pushType, type, subType, msgId, content, encodeType, extraData);
        PushSdk2.logDebug("bigo-push", "ISendMessageListener#sendUpstream binder, " + msg);

        DelegatingPushRouter router = (DelegatingPushRouter)PushSdk2.getInstance().getUpstreamSender();

        router.sendMessage(msg);
    }
}
