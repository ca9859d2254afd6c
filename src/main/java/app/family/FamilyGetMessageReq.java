/*
 * Holds one request to fetch a family session's messages starting from a given sequence. Through
 * FamilyRequest it is queued by session ID, with the start sequence as its version. The uid and
 * the retry count only appear in toString.
 */
package app.family;

/**
 * Get家族消息请求结构体
 */
public class FamilyGetMessageReq implements FamilyRequest {
    private int priority = 1;//优先级
    private long uid;
    private long sessionId;//会话ID
    private byte reqType;//请求类型
    private long lastMsgSeq;//拉取消息的起始seq
    private int times = 0; //重试的次数

    /**
     * The constructor always overwrites the default priority of 1. lastMsgSeq and reqType stay 0
     * until their setters run.
     */
    public FamilyGetMessageReq(long sessionId, int priority) {
        this.sessionId = sessionId;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public long getLastMsgSeq() {
        return lastMsgSeq;
    }

    public byte getReqType() {
        return reqType;
    }

    public void setReqType(byte reqType) {
        this.reqType = reqType;
    }

    public void setLastMsgSeq(long lastMsgSeq) {
        this.lastMsgSeq = lastMsgSeq;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Counts retries; nothing here caps or resets the count.
     */
    public void incrementTimes() {
        times++;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FamilyGetMessageReqData{");
        sb.append("mSessionId=").append(sessionId);
        sb.append(", mPriority=").append(priority);
        sb.append(", mReqType=").append(reqType);
        sb.append(", mLastMsgSeq=").append(lastMsgSeq);
        sb.append(", mUid=").append(uid);
        sb.append(", times=").append(times);
        sb.append('}');
        return sb.toString();
    }
}
