/*
 * Carries the outcome of one push message send: success, error code, whether the failure was
 * produced locally, and the message's identifying fields. The outcome fields are fixed at
 * construction, while type, subtype, id, time and process flag are set afterwards through setters
 * that return the same object. fromMsgError builds a local failure from a message, and create
 * builds any ack from raw values.
 */
package push2;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * the push message ack impl
 *
 */
public class PushAckImpl implements PushAck {
    // 消息发送的时间
    public long time;
    // 消息类型
    public final int pushType;
    // 消息的一级分类
    public int type;
    // 消息的二级分类
    public int subType;
    // 消息的消息id
    public long msgId;
    // 消息发送成功
    public final boolean success;
    // 消息发送失败的error code
    public final int errorCode;
    // 消息是否是本地错误缓存的
    public final boolean local;
    // 消息是否需要在进程内发送
    public boolean uiProcess;

    /**
     * 根据push msg 和errorcode 快速构建一个ack
     */
    public static PushAckImpl fromMsgError(@NonNull PushMsg msg, int errorCode) {
        // Acks made here are always failures marked local and timestamped now, with the process
        // flag copied from the message.
        PushAckImpl ack =
                new PushAckImpl(false, msg.getPushType(), errorCode, true);
        ack.setMsgId(msg.getMsgId());
        ack.setType(msg.type());
        ack.setSubType(msg.getSubType());
        ack.setUiProcess(msg.isUiProcess());
        ack.setTime(System.currentTimeMillis());
        return ack;
    }

    /**
     * 快速构造一个ack
     */
    public static PushAckImpl create(boolean success, int errorCode, long timeInMillis,
            int pushType, int type, int subType, long msgId, boolean local) {
        // Unlike fromMsgError, the process flag is forced to false and the time comes from the
        // caller.
        PushAckImpl ack = new PushAckImpl(success, pushType, errorCode, local);
        ack.setMsgId(msgId);
        ack.setType(type);
        ack.setSubType(subType);
        ack.setUiProcess(false);
        ack.setTime(timeInMillis);
        return ack;
    }

    /**
     * @param success   push是否发送成功
     * @param local     是否是本地发送失败的消息
     * @param errorCode 失败码
     */
    @VisibleForTesting
    public PushAckImpl(boolean success, int pushType, int errorCode, boolean local) {
        this.success = success;
        this.pushType = pushType;
        this.errorCode = errorCode;
        this.local = local;
    }

    /**
     * Each setter returns this so the factories can chain calls; the fields are public and can
     * also be written directly.
     */
    public PushAckImpl setType(int type) {
        this.type = type;
        return this;
    }

    public PushAckImpl setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public PushAckImpl setTime(long time) {
        this.time = time;
        return this;
    }

    public PushAckImpl setMsgId(long msgId) {
        this.msgId = msgId;
        return this;
    }

    public PushAckImpl setUiProcess(boolean uiProcess) {
        this.uiProcess = uiProcess;
        return this;
    }

    public long getTime() {
        return time;
    }

    public int getPushType() {
        return pushType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public long getMsgId() {
        return msgId;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUiProcess() {
        return uiProcess;
    }


    @Override
    public String toString() {
        // Outcome fields come first, and the text ends with a trailing separator.
        return "mSuccess=" + success +
                ", mLocal=" + local +
                ", mErrorCode=" + errorCode +
                ", mPushType=" + pushType +
                ", mType=" + type +
                ", mSubType=" + subType +
                ", mMsgId=" + msgId +
                ", mTime=" + time +
                ", mUiProcess=" + uiProcess +
                ", ";
    }
}
