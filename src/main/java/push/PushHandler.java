/*
 * Bridges the link connection and the push receiver: it sends offline-pull requests and
 * acknowledgements through LinkdClient, and turns incoming online notifies, offline responses and
 * connection-state changes into calls on the PushReceiverProxy obtained from
 * PushSdk2.getProtoCallbacks(). Construction registers the online-notify callback and this object
 * as connection listener, so an instance starts receiving as soon as it is built. Every result
 * path casts the installed callbacks to PushReceiverProxy, which therefore must be the registered
 * implementation, or the cast throws ClassCastException.
 */
package push;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

import linkd.LinkdClient;
import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.RequestCallback;
import app.net.packet.SeqUriMessage;
import app.push.PushSdk2;
import app.push.PushServiceContext;
import sg.bigo.sdk.push.util.RomProperty;

public class PushHandler implements PushListener, LinkdConnectionListener {

    @NonNull
    public final LinkdClient protoHelper;

    @NonNull
    public final PushServiceContext serviceContext;

    public PushHandler(@NonNull LinkdClient evneRelHelper, @NonNull PushServiceContext pushServiceContext) {
        this.protoHelper = evneRelHelper;
        this.serviceContext = pushServiceContext;
        // onlinePushCallback is a field initializer, and Java runs those before the constructor
        // body, so the object registered here is already set.
        evneRelHelper.registerCallback(528151, onlinePushCallback); /* CommonOnlinePushNotify */
        evneRelHelper.addConnectionListener(this);
    }

    @Override
    public void pullOfflineMessage(final int page) {
        final PushNotifyRequest myReq = new PushNotifyRequest();
        myReq.appId = serviceContext.getPushType();
        myReq.uid = serviceContext.getUid();
        // Page size is fixed at 10; the page argument is never sent and only travels with the
        // callback into handleOfflinePush.
        myReq.count = 10;
        myReq.lang = RomProperty.getLanguageTag(PushSdk2.getAppContext());
        protoHelper.sendRequest(myReq, new RequestCallback<PushNotifyResponse>() {
            @Override
            public void onSuccess(PushNotifyResponse response) {
                PushSdk2.logDebug("acme-push", "pullOfflineMessage success, seqId=" + (myReq.seqId & 0xffffffffL));
                handleOfflinePush(response, page);
            }

            @Override
            public void onError(int code) {
                PushSdk2.logError("acme-push", "pullOfflineMessage onError, seqId=" + (myReq.seqId & 0xffffffffL) + ", errorCode: " + code);
            }
        });
        PushSdk2.logInfo("acme-push", "pullOfflineMessage req{" + myReq + "}.");
    }

    @Override
    public void ackPushMessage(final Set<PushMessageInfo> messages) {
        final PushNotifyAck ack = new PushNotifyAck();
        ack.appId = serviceContext.getPushType();
        ack.uid = serviceContext.getUid();
        // Entries are keyed by msgId, so two messages with the same msgId leave only the one
        // iterated last; the seqId and routeId of each message are not used here.
        for (PushMessageInfo message : messages) {
            final SinglePushAck singlePushAck = new SinglePushAck();
            // origin becomes the ackType byte that SinglePushAck writes after recvTime.
            singlePushAck.ackType = message.origin;
            singlePushAck.recvTime = message.recvTime;
            ack.msgIdToRecvTime.put(message.msgId, singlePushAck);
        }
        protoHelper.sendRequest(ack, new RequestCallback<SeqUriMessage>() {
            @Override
            public void onSuccess(SeqUriMessage protocol) {
                PushSdk2.logDebug("acme-push", "ackPushMessage success, seqId=" + (ack.seqId & 0xffffffffL));
            }

            @Override
            public void onError(int code) {
                PushSdk2.logError("acme-push", "ackPushMessage onError, seqId=" + (ack.seqId & 0xffffffffL) + ", errorCode: " + code);
            }
        });
        PushSdk2.logInfo("acme-push", "ackPushMessage ack{" + ack + "}.");
    }

    @Override
    public void ackOnlinePushMessage(PushMessageInfo message) {
        final OnlinePushAck ack = new OnlinePushAck();
        ack.appId = serviceContext.getPushType();
        ack.seqId = message.seqId;
        ack.routeId = message.routeId;
        ack.uid = serviceContext.getUid();
        ack.msgId = message.msgId;
        ack.recvTime = message.recvTime;
        // No callback is given, so neither success nor failure of this ack is logged here.
        protoHelper.sendRequest(ack, null);
        PushSdk2.logInfo("acme-push", "ackOnlinePushMessage, " + ack);
    }

    /**
     * 处理{@link OnlinePushNotify}中的{@link OnlinePushNotify#content}
     *
     * @param res 通信协议{@link OnlinePushNotify}
     */
    public final void handleOnlinePushNotify(final OnlinePushNotify res) {
        PushSdk2.logInfo("acme-push", "handleCommonOnlinePushNotify " + res);
        int signType = -1;
        if (res != null) {
            signType = res.signType;
        }
        if (res == null) {
            PushSdk2.logError("acme-push", "handleCommonOnlinePushNotify notify is null.");
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onOnlinePush(false, null);
            return;
        }

        // The notify's signType, content, seqId and routeId reach the receiver together with a
        // fixed push type of 100.
        final PushNotifyInfo message = new PushNotifyInfo(100, signType, res.content, res.seqId, res.routeId);
        ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onOnlinePush(true, message);
    }

    /**
     * 处理离线push请求的response。
     *
     * @param res  离线push请求的response
     * @param page 页码
     */
    public final void handleOfflinePush(final PushNotifyResponse res, final int page) {
        PushSdk2.logInfo("acme-push", "handleOfflinePush page=" + page + ", res{" + res + "}");
        if (res == null) {
            PushSdk2.logError("acme-push", "handleOfflinePush error, response is null.");
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onOfflinePush(false, null, 0);
            return;
        }
        // Only resCode 200 counts as success; a null response or any other code reports failure
        // with a null list and page 0, so the requested page number is not passed on.
        if (res.resCode != 200) {
            PushSdk2.logError("acme-push", "handleOfflinePush error, resCode=" + res.resCode + ", seqId=" + (res.seqId & 0xffffffffL));
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onOfflinePush(false, null, 0);
        } else {
            final PushSdk2.ProtoCallbacks callbacks = PushSdk2.getProtoCallbacks();
            final List<PushNotifyItem> list = res.toNotifyList();
            ((PushReceiverProxy) callbacks).onOfflinePush(true, list, page);
        }
    }

    @Override
    public void onStateChange(int state) {
        // State 1 maps to onConnected and 0 to onDisconnected; any other value is ignored.
        if (1 == state) {
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onConnected();
        } else if (0 == state) {
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).onDisconnected();
        }
    }

    /**
     * Registered in the constructor for uri 528151; a null response is logged and dropped.
     */
    public final ProtoCallback<OnlinePushNotify> onlinePushCallback = new ProtoCallback<OnlinePushNotify>() {
        @Override
        public void onResponse(OnlinePushNotify response) {
            if (response == null) {
                PushSdk2.logError("acme-push", "receive PCS_CommonOnlinePushNotify error, response is null.");
                return;
            }

            // 只处理 signType 为 0 或 1 的通知
            if (response.signType == 0 || response.signType == 1) {
                // Notifies decoded without a sign byte carry signType -1 and are dropped here
                // without any log or callback.
                handleOnlinePushNotify(response);
            }
        }
    };
}
