/*
 * Maps the shared send, pull and push calls onto the 64-bit wire messages, which carry the full
 * account uid and take the session id as given, so no packing or unsigned widening is done.
 * provideMsg fills a MessageFromUser64Bit with a marshalled ChatPacket body, a push tag and the
 * offline flag; createPullReq builds a GetMessageReq64Bit; getMessages sends it through the
 * LinkdClient and copies each ChatMessage64Bit into a ProtocolAdapter.Message, including
 * fromUserid and strAppId. Pushes reach the listener only after registerNewMsgListener, and
 * release clears the listeners before unregistering the handlers.
 */
package im.protocol.adapter;

import androidx.annotation.Nullable;

import sdk.SdkAccount;
import app.sytatec.ChatMessage64Bit;
import app.sytatec.ChatPacket;
import app.sytatec.GetMessageReq64Bit;
import app.sytatec.GetMessageRes64Bit;
import app.sytatec.MessageFromUser64Bit;
import app.sytatec.MessageFromUserAck64Bit;
import app.sytatec.NewMsgNotify64Bit;
import linkd.LinkdClient;
import linkd.ProtoCallback;
import linkd.RequestCallback;
import app.log.LogFacadeLite;
import app.message.db.MessageSender;
import app.net.packet.SeqUriMessage;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * 64位im消息协议的适配
 */

public class ProtocolAdaptee64 extends BaseProtocolAdaptee {

    public ProtocolAdapter.ChatListener pendingListener;
    /**
     * Set by registerNewMsgListener and cleared by release; pushes arriving while it is null are
     * dropped.
     */
    public ProtocolAdapter.NewMsgListener newMsgListener;


    public ProtocolAdaptee64(LinkdClient protoHelper, byte serviceType, boolean supportStrangerMsg, byte getMsgsProtoVersion, byte msgPageSize) {
        super(protoHelper, serviceType, supportStrangerMsg, getMsgsProtoVersion, msgPageSize);
    }

    @Override
    public void release() {
        // Listeners go first, so a push landing before the handlers are unregistered finds null
        // and is ignored.
        pendingListener = null;
        newMsgListener = null;
        // 673: 发消息ack, 21921: 新消息通知
        protoSource.unregisterHandler(673, sendAckHandler);
        protoSource.unregisterHandler(21921, newMsgPushHandler);
    }

    /**
     * Returns null after logging for an unknown sendType or an empty body, otherwise the filled
     * message. sendInfo.msg is read for the push tag before sendType is checked, so it must be
     * non-null even when the type turns out unknown.
     */
    @Override
    @Nullable
    public SeqUriMessage provideMsg(MessageSender.SendInfo sendInfo, ProtocolAdapter.SendListener sendListener) {
        MessageFromUser64Bit chatMsg = new MessageFromUser64Bit();
        chatMsg.appId = SdkAccount.getAppId();
        // The uid is sent at its full 64-bit width.
        chatMsg.senderUid = SdkAccount.getUid();
        chatMsg.sendSeqId = sendInfo.sendSeq;
        // The first attempt (retryCount 1) sends 0; retryCount 3 sends 2, truncated to a byte.
        chatMsg.retryTimes = (byte) (sendInfo.retryCount - 1);
        chatMsg.serviceType = serviceType;
        chatMsg.addition = sendInfo.addition;
        chatMsg.pushTag = sendInfo.msg.getPushTag();        // 通知字段

        ChatPacket packet = new ChatPacket();
        // read等特殊的消息，已封装好
        if (sendInfo.sendType == 1) {
            // The peer uid is the session id as it stands, without packing it into the high half.
            chatMsg.sessionId = sendInfo.msg.uid;
            chatMsg.chatType = 3;
            chatMsg.msgType = 10;
            BigoReadMessage readMessage = new BigoReadMessage();
            readMessage.setReadMessageSendSeq(sendInfo.msg.sendSeq);
            packet.text = readMessage.content;
        }
        // 普通消息
        else if (sendInfo.sendType == 0) {
            BigoMessage bigoMsg = sendInfo.msg;
            // The chat id is the session id for every chat type; only chatType is remapped below.
            chatMsg.sessionId = bigoMsg.chatId;
            chatMsg.msgType = bigoMsg.msgType;
            packet.text = bigoMsg.content;

            byte chatType = bigoMsg.chatType;
            // chatType 0 becomes 3 when stranger messages are supported and 1 otherwise; other
            // values pass through.
            if (chatType == 0) {
                if (supportStrangerMsg) {
                    chatMsg.chatType = 3;
                } else {
                    chatMsg.chatType = 1;
                }
            } else {
                chatMsg.chatType = chatType;
            }

        } else {
            LogFacadeLite.error("imsdk-message", "ProtocolAdaptee_64#provideMsgFromUserProtocol unknown send type = " + sendInfo.sendType);
            return null;
        }

        // Little-endian marshalling into a buffer of packet.size() bytes; a size of 0 is rejected
        // below.
        byte[] buffer = new byte[packet.size()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        packet.marshall(byteBuffer);
        if (buffer.length == 0) {
            if (sendListener != null) {
                sendListener.onEmptyContent();
            }
            LogFacadeLite.error("imsdk-message", "ProtocolAdaptee_64#provideMsgFromUserProtocol send content length is 0.");
            return null;
        }
        chatMsg.content = buffer;
        // Set only on the success path, after the body is known to be non-empty.
        chatMsg.enableOffline = 1;        // 普通消息均需要存历史信息

        return chatMsg;
    }

    @Override
    public void registerNewMsgListener(ProtocolAdapter.NewMsgListener newMsgCallback) {
        // Replaces any earlier listener before the push handler is registered.
        newMsgListener = newMsgCallback;
        protoSource.registerHandler(21921, newMsgPushHandler);
    }

    /**
     * Fills the request with the full 64-bit uid and the settings copied at construction; the
     * caller sends it with getMessages.
     */
    @Override
    public SeqUriMessage createPullReq(long reqKey, byte reqType, long lastSeq) {
        GetMessageReq64Bit req = new GetMessageReq64Bit();
        req.appId = SdkAccount.getAppId();
        req.uid = SdkAccount.getUid();
        req.reqType = reqType;
        req.serviceType = serviceType;
        req.lastMsgSeq = lastSeq;
        req.count = msgPageSize;
        req.version = getMsgsProtoVersion;
        req.reqKey = reqKey;

        return req;
    }

    @Override
    public void getMessages(SeqUriMessage req, final ProtocolAdapter.GetMessageListener listener) {
        // Results come back only through the callback; with a null listener both outcomes are
        // ignored.
        protoSource.sendRequest(req, new RequestCallback<GetMessageRes64Bit>() {

            @Override
            public void onFailure(int errorCode) {
                // Every failure code is reported as a timeout; the code itself is not passed on.
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onResponse(GetMessageRes64Bit resp) {
                if (listener != null) {
                    ProtocolAdapter.GetMessageRes res = new ProtocolAdapter.GetMessageRes();
                    Vector<ProtocolAdapter.Message> adaptedMessageVec = new Vector<>();
                    // The raw cast reads resp.messages as ChatMessage64Bit; an element of another
                    // type would throw ClassCastException in the loop.
                    Vector<ChatMessage64Bit> protocolMessageVec = (Vector<ChatMessage64Bit>) (Vector) resp.messages;
                    for (ChatMessage64Bit protocolMsg : (Vector<ChatMessage64Bit>) (Vector) protocolMessageVec) {
                        ProtocolAdapter.Message adaptedMessage = new ProtocolAdapter.Message();
                        adaptedMessage.setFromUid(protocolMsg.fromUid);
                        adaptedMessage.setFromSeq(protocolMsg.fromSeq);
                        adaptedMessage.setSendTime(protocolMsg.sendTime);
                        adaptedMessage.setChatType(protocolMsg.chatType);
                        // The session id is copied unchanged, whatever the chat type.
                        adaptedMessage.setSessionId(protocolMsg.sessionId);
                        adaptedMessage.setToSeq(protocolMsg.toSeq);
                        adaptedMessage.setMsgType(protocolMsg.msgType);
                        adaptedMessage.setContent(protocolMsg.content);
                        // fromUserid is filled here; messages built elsewhere keep the empty
                        // default.
                        adaptedMessage.setFromUserid(protocolMsg.fromUserid);

                        ((Vector) adaptedMessageVec).add(adaptedMessage);
                    }

                    res.setUid(resp.uid);
                    res.setSeq(resp.seqNo);
                    res.setServiceType(resp.serviceType);
                    res.setResCode(resp.resCode);
                    res.setMessages((Vector) adaptedMessageVec);
                    res.setAppId(resp.appId);
                    res.setStrAppId(resp.strAppId);
                    res.setReqkey(resp.reqKey);

                    listener.onResponse(res);
                }

            }
        });
    }

    public ProtoCallback<MessageFromUserAck64Bit> sendAckHandler = new ProtoCallback<MessageFromUserAck64Bit>() {
        @Override
        public void onPush(MessageFromUserAck64Bit messageFromUserAck) {
            ProtocolAdapter.ChatListener listener = getListener();
            if (listener != null) {
                // todo:适配参数
            }
        }
    };

    public ProtoCallback<NewMsgNotify64Bit> newMsgPushHandler = new ProtoCallback<NewMsgNotify64Bit>() {
        @Override
        public void onPush(NewMsgNotify64Bit res) {
            if (newMsgListener != null) {
                ProtocolAdapter.NewMsgNotify notify = new ProtocolAdapter.NewMsgNotify();
                notify.setAppId(res.appId);
                // uid is already 64-bit, so no unsigned masking is applied.
                notify.setUid(res.uid);
                notify.setSeq(res.seq);
                notify.setServiceType(res.serviceType);
                notify.setNotifyType(res.notifyType);
                notify.setToseqid(res.toseqid);
                newMsgListener.onNewMsgNotify(notify);
            }

        }
    };

    private ProtocolAdapter.ChatListener getListener() {
        return null;
    }

}
