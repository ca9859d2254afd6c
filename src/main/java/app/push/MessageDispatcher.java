/*
 * Routes incoming push messages: onRemoteMessage first offers each message to an optional
 * PushDispatcher created by setV2Enabled, and only if that declines converts MessageV1 messages
 * and fans them out to the registered PushMessageCallback receivers. The receiver list and the
 * dispatcher reference are guarded by this object's monitor.
 */
package app.push;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.push.downstream.BaseMessage;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageV1;
import push.downstream.PushDispatcher;

public class MessageDispatcher implements PushSdk2.UpstreamCallbacks {
    public List<PushMessageCallback> receivers = new ArrayList<>(4);
    @Nullable
    public PushDispatcher v2Receiver;

    public synchronized void addReceiver(PushMessageCallback receiver) {
        // Null receivers and receivers already registered (by equals) are ignored, so each
        // callback is notified once per message.
        if (null == receiver) {
            return;
        }
        if (receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
    }

    public void onRemoteMessage(BaseMessage msg) {
        if (msg == null) {
            PushSdk2.logError("bigo-push", "onReceiveRemoteMessage, msg=null.");
            return;
        }
        PushDispatcher receiver;
        // The reference is read under the lock but called outside it, so a slow dispatcher does
        // not block addReceiver.
        synchronized (this) {
            receiver = this.v2Receiver;
        }
        if (receiver != null && receiver.onReceiveMessage(msg)) {
            return;
        }
        if (msg instanceof MessageV1) {
            DownstreamMessage ds = DownstreamMessage.fromV1((MessageV1) msg);
            synchronized (this) {
                for (PushMessageCallback receiver2 : receivers) {
                    receiver2.onMessage(ds);
                }
            }
        }
    }

    public synchronized void setV2Enabled(boolean isEnable) {
        // Enabling twice keeps the first instance; disabling only logs and leaves the existing
        // dispatcher in place.
        if (isEnable && v2Receiver == null) {
            v2Receiver = new PushDispatcher();
        } else if (!isEnable && v2Receiver != null) {
            Log.e("bigo-push", "disable V2 but there is another one need it.");
        }
    }
}
