/*
 * Picks the 32-bit or 64-bit adaptee from an int mode and forwards each send, pull and push call
 * to it, so callers see one API whichever wire format is active. The settings fields are copied
 * into an adaptee when it is built, and setMode releases the current adaptee and builds a new one.
 * The nested Message, NewMsgNotify and GetMessageRes classes are the format-neutral shapes both
 * adaptees produce, and the listener interfaces carry results back to callers.
 */
package im.protocol.adapter;

import androidx.annotation.Nullable;

import linkd.LinkdClient;
import app.log.LogFacadeLite;
import app.message.db.MessageSender;
import app.net.packet.SeqUriMessage;

import java.util.Arrays;
import java.util.Vector;

/**
 * 按协议模式选择32位或64位的消息协议适配
 */

public class ProtocolAdapter {

    /**
     * 1 selects the 64-bit adaptee; any other value selects the 32-bit one.
     */
    public int mode = 0;
    /**
     * Set by the constructor through setMode, so the delegating methods can rely on it being
     * non-null; replaced on each setMode.
     */
    public ProtocolAdaptee protocolAdaptee;
    public final LinkdClient protoHelper;

    public byte serviceType;
    public boolean supportStrangerMsg;
    public byte getMsgsProtoVersion;
    public byte msgPageSize;

    /**
     * The settings are assigned before setMode because createAdaptee reads them to build the
     * adaptee.
     */
    public ProtocolAdapter(int mode, byte serviceType, LinkdClient protoHelper,
                            boolean supportStrangerMsg, byte getMsgsProtoVersion, byte msgPageSize) {
        this.protoHelper = protoHelper;
        this.serviceType = serviceType;
        this.supportStrangerMsg = supportStrangerMsg;
        this.getMsgsProtoVersion = getMsgsProtoVersion;
        this.msgPageSize = msgPageSize;

        setMode(mode);
    }

    /**
     * Switching mode drops the old adaptee's listener and push handler; the new adaptee has no
     * NewMsgListener until registerNewMsgListener is called again.
     */
    public void setMode(int mode) {
        LogFacadeLite.info("imsdk-message", "ProtocolAdapter#setMode  = " + mode);
        this.mode = mode;
        createAdaptee();
    }

    public LinkdClient getProtoHelper() {
        return protoHelper;
    }

    /**
     * Example: mode 1 builds ProtocolAdaptee64, while 0, 2 or -1 all build ProtocolAdaptee32. The
     * current settings field values are used, so changing a field takes effect on the next call.
     */
    public final void createAdaptee() {
        // The old adaptee is released first so its handlers are unregistered from the shared
        // LinkdClient before the replacement exists.
        if (protocolAdaptee != null) {
            releaseAdaptee();
        }
        // 1: 64位协议，其余: 32位协议
        switch (mode) {
            case 1:
                protocolAdaptee = new ProtocolAdaptee64(protoHelper, serviceType,
                                                        supportStrangerMsg, getMsgsProtoVersion, msgPageSize);
                break;
            default:
                protocolAdaptee = new ProtocolAdaptee32(protoHelper, serviceType,
                                                        supportStrangerMsg, getMsgsProtoVersion, msgPageSize);
                break;
        }
    }

    /**
     * Calls release on the current adaptee but keeps the reference, so later delegated calls still
     * reach the released adaptee.
     */
    public void releaseAdaptee() {
        protocolAdaptee.release();
    }

    /**
     * Returns null when the active adaptee rejects the send info, such as an unknown send type or
     * an empty body.
     */
    @Nullable
    public SeqUriMessage provideMsg(MessageSender.SendInfo msgInfo, SendListener sendCallback) {
        return protocolAdaptee.provideMsg(msgInfo, sendCallback);
    }

    /**
     * Needed again after each mode switch, since a new adaptee starts without a listener.
     */
    public void registerNewMsgListener(NewMsgListener newMsgCallback) {
        protocolAdaptee.registerNewMsgListener(newMsgCallback);
    }

    /**
     * The request is built in the format of the current mode.
     */
    @Nullable
    public SeqUriMessage createPullReq(long reqKey, byte reqType, long lastSeq) {
        return protocolAdaptee.createPullReq(reqKey, reqType, lastSeq);
    }

    /**
     * Results reach callback asynchronously through the active adaptee.
     */
    public void getMessages(SeqUriMessage req, GetMessageListener callback) {
        protocolAdaptee.getMessages(req, callback);
    }


    /**
     * Listeners the adaptees call back: MessageSender for sends, MessageReader for pushes and pulls.
     */
    public interface ChatListener {
        // 发消息的回调
    }

    /**
     * Receives each new-message push after it has been converted to NewMsgNotify.
     */
    public interface NewMsgListener {
        // 新消息通知的回调
        void onNewMsgNotify(NewMsgNotify notify);
    }

    /**
     * Receives a pull response after the adaptee has converted it to GetMessageRes.
     */
    public interface GetMessageListener {
        // 拉消息响应的回调
        void onResponse(GetMessageRes response);

        /**
         * Called by the 64-bit adaptee for any request failure, whatever the error code.
         */
        void onTimeout();
    }

    /**
     * onEmptyContent fires when the marshalled body has zero length, just before provideMsg
     * returns null.
     */
    public interface SendListener {
        // 发送失败的回调
        void onEmptyContent();
    }


    /**
     * 可适配32位和64位消息，可以满足协议版本切换的消息格式
     */
    public static class Message {

        /**
         * Holds an unsigned-widened 32-bit uid or a full 64-bit uid, depending on which adaptee
         * filled it.
         */
        public long fromUid;
        public long fromSeq;
        public long sendTime;
        public byte chatType;
        /**
         * In the 32-bit format this has already been rewritten by chat type; in the 64-bit format
         * it is the server's value.
         */
        public long sessionId;
        public long toSeq;
        public byte msgType;
        /**
         * Empty-array defaults keep toString and readers off null when a field is never set; the
         * 32-bit adaptee leaves fromUserid unset.
         */
        public byte[] content = new byte[0];
        public byte[] fromUserid = new byte[0];

        @Override
        public String toString() {
            // content is left out of the string.
            return "Message{" +
                    "fromUid=" + fromUid +
                    ", fromSeq=" + fromSeq +
                    ", sendTime=" + sendTime +
                    ", chatType=" + chatType +
                    ", sessionId=" + sessionId +
                    ", toSeq=" + toSeq +
                    ", msgType=" + msgType +
                    ", fromUserid=" + Arrays.toString(fromUserid) +
                    '}';
        }

        public long getFromUid() {
            return fromUid;
        }

        /**
         * Setters return this so the adaptees can chain them.
         */
        public Message setFromUid(long fromUid) {
            this.fromUid = fromUid;
            return this;
        }

        public long getFromSeq() {
            return fromSeq;
        }

        public Message setFromSeq(long fromSeq) {
            this.fromSeq = fromSeq;
            return this;
        }

        public long getSendTime() {
            return sendTime;
        }

        public Message setSendTime(long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public byte getChatType() {
            return chatType;
        }

        public Message setChatType(byte chatType) {
            this.chatType = chatType;
            return this;
        }

        public long getSessionId() {
            return sessionId;
        }

        public Message setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public long getToSeq() {
            return toSeq;
        }

        public Message setToSeq(long toSeq) {
            this.toSeq = toSeq;
            return this;
        }

        public byte getMsgType() {
            return msgType;
        }

        public Message setMsgType(byte msgType) {
            this.msgType = msgType;
            return this;
        }

        public byte[] getContent() {
            return content;
        }

        public Message setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Message setFromUserid(byte[] fromUserid) {
            this.fromUserid = fromUserid;
            return this;
        }
    }

    public static class NewMsgNotify {
        public int appId;
        /**
         * The 32-bit adaptee widens it as unsigned, so uid -1 arrives as 4294967295.
         */
        public long uid;
        public int seq;
        public byte serviceType;
        public byte notifyType;
        public long toseqid;

        public NewMsgNotify setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public NewMsgNotify setSeq(int seq) {
            this.seq = seq;
            return this;
        }

        public NewMsgNotify setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public byte getServiceType() {
            return serviceType;
        }

        public NewMsgNotify setServiceType(byte serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public byte getNotifyType() {
            return notifyType;
        }

        public NewMsgNotify setNotifyType(byte notifyType) {
            this.notifyType = notifyType;
            return this;
        }

        public long getToseqid() {
            return toseqid;
        }

        public NewMsgNotify setToseqid(long toseqid) {
            this.toseqid = toseqid;
            return this;
        }

        @Override
        public String toString() {
            return "NewMsgNotify{" +
                    "appId=" + appId +
                    ", uid=" + uid +
                    ", seq=" + seq +
                    ", serviceType=" + serviceType +
                    ", notifyType=" + notifyType +
                    ", toseqid=" + toseqid +
                    '}';
        }
    }


    public static class GetMessageRes {
        public long uid;
        public int seq;
        public byte serviceType;
        public short resCode;
        /**
         * Defaults to an empty vector; both adaptees replace it with their converted list.
         */
        public Vector<Message> messages = new Vector<>();
        /**
         * Only the 64-bit adaptee sets this; 32-bit responses keep the empty array.
         */
        public byte[] strAppId = new byte[0];
        public int appId;
        /**
         * Echoed from the response's reqKey.
         */
        public long reqkey;

        public long getUid() {
            return uid;
        }

        public GetMessageRes setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public int getSeq() {
            return seq;
        }

        public GetMessageRes setSeq(int seq) {
            this.seq = seq;
            return this;
        }

        public byte getServiceType() {
            return serviceType;
        }

        public GetMessageRes setServiceType(byte serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public short getResCode() {
            return resCode;
        }

        public GetMessageRes setResCode(short resCode) {
            this.resCode = resCode;
            return this;
        }

        public Vector<Message> getMessages() {
            return messages;
        }

        public GetMessageRes setMessages(Vector<Message> messages) {
            this.messages = messages;
            return this;
        }

        public GetMessageRes setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public GetMessageRes setStrAppId(byte[] strAppId) {
            this.strAppId = strAppId;
            return this;
        }

        public long getReqkey() {
            return reqkey;
        }

        public GetMessageRes setReqkey(long reqkey) {
            this.reqkey = reqkey;
            return this;
        }

        @Override
        public String toString() {
            // Includes the messages vector, so the string grows with each message's own toString.
            return "GetMessageRes{" +
                    "uid=" + uid +
                    ", seq=" + seq +
                    ", serviceType=" + serviceType +
                    ", resCode=" + resCode +
                    ", messages=" + messages +
                    ", appId=" + appId +
                    ", strAppId=" + Arrays.toString(strAppId) +
                    ", reqkey=" + reqkey +
                    '}';
        }
    }
}
