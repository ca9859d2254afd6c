/*
 * Routes upstream push messages to the UpstreamChannel registered for their push type. Sends and
 * resend requests are posted to DelayedTaskRunner, while remote send acks reach the channel on the
 * calling thread. A message with no channel gets a failure ack that is also posted and then passes
 * through onAck, which drops reserved acks and forwards the rest to the SDK's upstream sender.
 * Both remote callbacks do nothing unless PushSdk2 reports upstream enabled.
 */
package push2;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

import app.push.DelegatingPushRouter;
import app.push.PushSdk2;
import app.util4.DelayedTaskRunner;

/**
 * the upstream sender
 * send the push message to server
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class UpstreamManager implements PushInternalMarker {

    private static final String TAG = "demo-push";

    /**
     * Keyed by push type with initial capacity 4; nothing here adds entries, so a missing type
     * means its messages cannot be sent.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, UpstreamChannel> channels = new HashMap<>(4);

    /**
     * 发送上行消息
     */
    public void sendUpstream(@NonNull PushMsg msg) {
        final UpstreamChannel sendChannel = channels.get(msg.getPushType());
        if (sendChannel == null) {
            PushSdk2.logError(TAG, "#sendUpstream channel=null, " + msg);
            // A missing channel is reported with code 1003 through an asynchronous ack, and
            // nothing is posted to a channel.
            sendErrorAck(1003, msg);
            return;
        }
        // Posting defers the channel work, so sendUpstream returns before the message is handled.
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                sendChannel.sendMessagePackage(msg);
            }
        });
    }

    public void onAck(@NonNull PushAckImpl ack) {
        // Reserved acks stop here. The others are forwarded, which requires the SDK's upstream
        // sender to be a DelegatingPushRouter.
        if (isReservedAck(ack)) {
            return;
        }

        // 通过push发送出去
        ((DelegatingPushRouter) PushSdk2.getInstance().getUpstreamSender()).onAck(ack);
    }

    public void onRemoteRequestResend(int pushType, int type, int subType, long msgId, int resendCount) {
        // Checked before the channel lookup, so a disabled upstream never reaches a channel.
        if (!PushSdk2.isUpstreamEnabled()) {
            PushSdk2.logError(TAG, "#onRemoteRequestResend: upstream is not enabled.");
            return;
        }
        final UpstreamChannel sendChannel = channels.get(pushType);
        if (sendChannel == null) {
            PushSdk2.logError(TAG, "#onRemoteRequestResend channel=null, msgId=" + msgId);
            return;
        }
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                PushSdk2.logDebug(TAG, "#onRemoteRequestResend, msg=" + type + "_" + subType + "_" + msgId + "_" + resendCount);
                sendChannel.handleResend(type, subType, msgId, resendCount);
            }
        });
    }

    public void onRemoteSendAck(int pushType, int type, int subType, long msgId, int errorCode, long timeInMillis) {
        if (!PushSdk2.isUpstreamEnabled()) {
            PushSdk2.logError(TAG, "#onRemoteSendAck: upstream is not enabled.");
            return;
        }
        final UpstreamChannel sendChannel = channels.get(pushType);
        if (sendChannel == null) {
            PushSdk2.logError(TAG, "#onRemoteSendAck channel=null, pushType=" + pushType);
            return;
        }
        // Unlike sends and resends, this call is not posted and runs on the caller's thread.
        sendChannel.handleSendAck(type, subType, msgId, errorCode, timeInMillis);
    }

    public final void sendErrorAck(int code, PushMsg msg) {
        final PushAckImpl errorAck = PushAckImpl.fromMsgError(msg, code);
        // Posting delivers the failure ack to onAck after sendErrorAck has returned, never inside
        // the caller's stack.
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                onAck(errorAck);
            }
        });

    }

    public final boolean isReservedAck(@NonNull PushAck ack) {
        // Reserved pairs are type 10000 or 10001 with subtype 1. The casts require a PushAckImpl;
        // any other PushAck throws ClassCastException.
        if ((((PushAckImpl) ack).getType() == 10000 &&
                         ((PushAckImpl) ack).getSubType() == 1) ||
               (((PushAckImpl) ack).getType() == 10001 &&
                        ((PushAckImpl) ack).getSubType() == 1)) {
            // reserved message, not sent to the message queue
            Log.v(TAG, "#checkReservedAck " + ack);
            return true;
        }
        return false;
    }
}
