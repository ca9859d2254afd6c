/*
 * Maps the shared send, pull and push calls onto the 32-bit wire messages, narrowing the account
 * uid to an int on the way out and widening 32-bit uids back to unsigned longs on the way in.
 * provideMsg turns a SendInfo into a MessageFromUser with a marshalled ChatPacket body,
 * createPullReq builds a GetMessageReq from the stored page size and version, and getMessages
 * sends it through the LinkdClient and rebuilds each ChatMessage as a ProtocolAdapter.Message.
 * Session ids pack a uid or chat id into the high 32 bits with a small tag in the low bits, and
 * the helpers at the end build and split them. Pushes reach the listener only after
 * registerNewMsgListener, and release clears the listeners before unregistering the handlers.
 */
package im.protocol.adapter;

import android.util.Pair;

import androidx.annotation.Nullable;

import sdk.SdkAccount;
import app.sytatec.ChatMessage;
import app.sytatec.ChatPacket;
import app.sytatec.GetMessageReq;
import app.sytatec.GetMessageRes;
import app.sytatec.MessageFromUser;
import app.sytatec.MessageFromUserAck;
import app.sytatec.MsgNotify;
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
 * 32位im消息协议的适配
 */

public class ProtocolAdaptee32 extends BaseProtocolAdaptee {

    public ProtocolAdapter.ChatListener pendingListener;
    /**
     * Set by registerNewMsgListener and cleared by release; the push handler drops notifications
     * while it is null.
     */
    public ProtocolAdapter.NewMsgListener newMsgListener;


    public ProtocolAdaptee32(LinkdClient protoHelper, byte serviceType, boolean supportStrangerMsg, byte getMsgsProtoVersion, byte msgPageSize) {
        super(protoHelper, serviceType, supportStrangerMsg, getMsgsProtoVersion, msgPageSize);
    }

    @Override
    public void release() {
        // Listeners are cleared before the handlers are unregistered, so a push that still arrives
        // in between finds a null listener and is ignored.
        pendingListener = null;
        newMsgListener = null;
        // 672: 发消息ack, 21920: 新消息通知
        protoSource.unregisterHandler(672, sendAckHandler);
        protoSource.unregisterHandler(21920, newMsgPushHandler);
    }

    /**
     * Returns null, after logging, for an unknown sendType or an empty marshalled body; otherwise
     * returns the filled MessageFromUser. sendInfo.msg must be non-null for both known send types.
     */
    @Override
    @Nullable
    public SeqUriMessage provideMsg(MessageSender.SendInfo sendInfo, ProtocolAdapter.SendListener sendListener) {
        MessageFromUser chatMsg = new MessageFromUser();
        chatMsg.appId = SdkAccount.getAppId();
        // The 64-bit account uid is cast to int, keeping only its low 32 bits.
        chatMsg.senderUid = (int) SdkAccount.getUid();
        chatMsg.sendSeqId = sendInfo.sendSeq;
        // retryCount counts attempts, so the first attempt (retryCount 1) sends 0 and retryCount 3
        // sends 2; the result is truncated to a byte.
        chatMsg.retryTimes = (byte) (sendInfo.retryCount - 1);
        chatMsg.serviceType = serviceType;
        chatMsg.addition = sendInfo.addition;

        ChatPacket packet = new ChatPacket();
        // read等特殊的消息，已封装好
        if (sendInfo.sendType == 1) {
            // The peer uid goes into the high 32 bits with tag 1 in the low bits; uid 5 gives
            // 0x0000000500000001.
            chatMsg.sessionId = buildP2pSessionId((int) sendInfo.msg.uid);
            chatMsg.chatType = 3;
            chatMsg.msgType = 10;
            BigoReadMessage readMessage = new BigoReadMessage();
            // The body refers to the sendSeq of the message being marked as read, not to this
            // send's own sequence.
            readMessage.setReadMessageSendSeq(sendInfo.msg.sendSeq);
            packet.text = readMessage.content;
        }
        // 普通消息
        else if (sendInfo.sendType == 0) {
            BigoMessage bigoMsg = sendInfo.msg;
            chatMsg.msgType = bigoMsg.msgType;
            packet.text = bigoMsg.content;

            // chatType 需要映射 sessionId
            byte chatType = bigoMsg.chatType;
            // chatType 0 is remapped: with stranger messages enabled it is sent as type 3 with a
            // packed session id (chat id 7 gives 0x0000000700000004), otherwise as type 1 with the
            // raw chat id. Any other chatType passes through with the raw chat id.
            if (chatType == 0) {
                if (supportStrangerMsg) {
                    chatMsg.sessionId = buildGroupSessionId((int) bigoMsg.chatId);
                    chatMsg.chatType = 3;
                } else {
                    chatMsg.sessionId = bigoMsg.chatId;
                    chatMsg.chatType = 1;
                }
            } else {
                chatMsg.sessionId = bigoMsg.chatId;
                chatMsg.chatType = chatType;
            }

        } else {
            LogFacadeLite.error("imsdk-message", "ProtocolAdaptee_32#provideMsgFromUserProtocol unknown send type = " + sendInfo.sendType);
            return null;
        }

        // The buffer is sized from packet.size() and filled in little-endian order; a size of 0
        // leaves an empty array, which the check below rejects.
        byte[] buffer = new byte[packet.size()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        packet.marshall(byteBuffer);
        if (buffer.length == 0) {
            // The listener is optional; when present it hears about the empty body before null is
            // returned.
            if (sendListener != null) {
                sendListener.onEmptyContent();
            }
            LogFacadeLite.error("imsdk-message", "ProtocolAdaptee_32#provideMsgFromUserProtocol send content length is 0.");
            return null;
        }
        chatMsg.content = buffer;

        return chatMsg;
    }

    @Override
    public void registerNewMsgListener(ProtocolAdapter.NewMsgListener newMsgCallback) {
        // Replaces any earlier listener; the push handler reads this field on each notification.
        newMsgListener = newMsgCallback;
        protoSource.registerHandler(21920, newMsgPushHandler);
    }

    /**
     * Fills a GetMessageReq from the account uid narrowed to int and the settings copied at
     * construction; the caller sends it with getMessages.
     */
    @Override
    public SeqUriMessage createPullReq(long reqKey, byte reqType, long lastSeq) {
        GetMessageReq req = new GetMessageReq();
        req.appId = SdkAccount.getAppId();
        req.uid = (int) SdkAccount.getUid();
        req.reqType = reqType;
        req.serviceType = serviceType;
        req.lastMsgSeq = lastSeq;
        req.count = msgPageSize;
        req.version = getMsgsProtoVersion;
        req.reqKey = reqKey;

        return req;
    }

    @Override
    public void getMessages(final SeqUriMessage req, final ProtocolAdapter.GetMessageListener listener) {
        // The result arrives only through the callback; when listener is null the response is
        // discarded.
        protoSource.sendRequest(req, new RequestCallback<GetMessageRes>() {

            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onResponse(GetMessageRes resp) {
                if (listener != null) {
                    ProtocolAdapter.GetMessageRes res = new ProtocolAdapter.GetMessageRes();
                    Vector<ProtocolAdapter.Message> adaptedMessageVec = new Vector<>();
                    // The raw cast lets resp.messages be read as ChatMessage elements; an element
                    // of another type would throw ClassCastException inside the loop.
                    Vector<ChatMessage> protocolMessageVec = (Vector<ChatMessage>) (Vector) resp.messages;
                    for (ChatMessage protocolMsg : (Vector<ChatMessage>) (Vector) protocolMessageVec) {
                        ProtocolAdapter.Message adaptedMessage = new ProtocolAdapter.Message();
                        // 32位uid转为64位uid
                        adaptedMessage.setFromUid(protocolMsg.fromUid & 0xFFFFFFFFL);
                        adaptedMessage.setFromSeq(protocolMsg.fromSeq);
                        adaptedMessage.setSendTime(protocolMsg.sendTime);
                        adaptedMessage.setChatType(protocolMsg.chatType);
                        adaptedMessage.setToSeq(protocolMsg.toSeq);
                        adaptedMessage.setMsgType(protocolMsg.msgType);
                        adaptedMessage.setContent(protocolMsg.content);
                        // 根据 chatType 适配 sessionId
                        switch (protocolMsg.chatType) {
                            // Type 1 sessions hold two uids, one per half; the half that is not
                            // the current account is stored, so 0x0000000500000007 seen by account
                            // 5 becomes 7.
                            case 1:
                                adaptedMessage.setSessionId(getPeerUid(protocolMsg.sessionId, (int) SdkAccount.getUid()));
                                break;
                            case 3:
                                // 注意：32位的sessionId存的toUid，需转换成uid
                                int toUid = getUidFromSession(protocolMsg.sessionId);
                                // Widened as unsigned: a high half of 0xFFFFFFFF comes back from
                                // getUidFromSession as -1 and is stored as 4294967295.
                                adaptedMessage.setSessionId(toUid & 0xFFFFFFFFL);
                                break;
                            // Other chat types keep the server's session id unchanged.
                            default:
                                adaptedMessage.setSessionId(protocolMsg.sessionId);
                                break;
                        }
                        ((Vector) adaptedMessageVec).add(adaptedMessage);
                    }

                    // strAppId is not set on this path, so it keeps its empty default.
                    res.setUid(resp.uid & 0xFFFFFFFFL);
                    res.setSeq(resp.seqNo);
                    res.setServiceType(resp.serviceType);
                    res.setResCode(resp.resCode);
                    res.setMessages((Vector) adaptedMessageVec);
                    res.setAppId(resp.appId);
                    res.setReqkey(resp.reqKey);

                    listener.onResponse(res);
                }

            }
        });
    }

    public ProtoCallback<MessageFromUserAck> sendAckHandler = new ProtoCallback<MessageFromUserAck>() {
        @Override
        public void onPush(MessageFromUserAck messageFromUserAck) {
            ProtocolAdapter.ChatListener listener = getListener();
            if (listener != null) {
                // todo:适配参数
            }
        }
    };

    public ProtoCallback<MsgNotify> newMsgPushHandler = new ProtoCallback<MsgNotify>() {
        @Override
        public void onPush(MsgNotify res) {
            if (newMsgListener != null) {
                ProtocolAdapter.NewMsgNotify notify = new ProtocolAdapter.NewMsgNotify();
                notify.setAppId(res.appId);
                // 32位uid转为64位uid
                notify.setUid(res.uid & 0xFFFFFFFFL);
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

    /**
     * 创建p2p的sessionId
     */
    public final long buildP2pSessionId(int toUid) {
        // Example: toUid 5 gives 5 << 32 | 1 = 21474836481 (0x0000000500000001); the low 32 bits
        // carry only the tag.
        long fromUid = toUid & 0xFFFFFFFFL;
        long sessionId = fromUid << 32 | 1L;
        return sessionId;
    }

    /**
     * 创建群聊的sessionId
     */
    public final long buildGroupSessionId(int chatId) {
        // Same layout with tag 4: chatId 7 gives 0x0000000700000004.
        long fromUid = chatId & 0xFFFFFFFFL;
        long sessionId = fromUid << 32 | 4L;
        return sessionId;
    }

    /**
     * 取sessionId的高32位
     */
    public final int getUidFromSession(long sessionId) {
        // Clearing the low half, shifting and masking yields the high 32 bits as a non-negative
        // long, which the int cast can turn negative: 0xFFFFFFFF00000001 gives -1.
        long fromUid = (sessionId & ~0xFFFFFFFFL) >> 32 & 0xFFFFFFFFL;
        return (int) fromUid;
    }

    /**
     * 根据sessionId返回对方uid
     */
    public final long getPeerUid(long sessionId, int selfUid) {
        // Example: session 0x0000000500000007 with selfUid 5 returns 7, with selfUid 7 returns 5,
        // and with any other selfUid returns the high half, 5.
        Pair<Long, Long> uidPair = splitSessionId(sessionId);
        if ((uidPair != null) && (uidPair.first != null) && (uidPair.second != null)
                && (uidPair.first != uidPair.second)) {
            long uid1 = (long) uidPair.first;
            // selfUid is widened as unsigned so it matches the masked halves even for values at or
            // above 2^31.
            long myUid = selfUid & 0xFFFFFFFFL;
            if (uid1 == myUid) {
                return uidPair.second;
            } else {
                return uidPair.first;
            }
        }

        // 0 is returned when the pair check above fails.
        return 0L;
    }

    /**
     * 切割sessionId，切割前32位和后32位
     */
    public final Pair<Long, Long> splitSessionId(long sessionId) {
        // Both halves come back as non-negative longs: 0x0000000500000007 splits into (5, 7).
        long uid1 = (sessionId & ~0xFFFFFFFFL) >> 32 & 0xFFFFFFFFL;
        long uid2 = sessionId & 0xFFFFFFFFL;
        return Pair.create(uid1, uid2);
    }

}
