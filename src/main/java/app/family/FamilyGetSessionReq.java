/*
 * Holds a request to fetch the family session list, carrying only a priority, a request type and a
 * uid.
 */
package app.family;

/**
 * Get家族Session请求结构体
 */
public class FamilyGetSessionReq implements FamilyRequest {
    private int priority = 0;//优先级
    private long uid;
    private byte reqType;//请求类型

    public FamilyGetSessionReq(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public long getSessionId() {
        // Session ID and start sequence are both fixed at 0, so under FamilyRequest's defaults
        // every such request shares queue key 0 and version 0.
        return 0;
    }

    @Override
    public long getLastMsgSeq() {
        return 0;
    }

    public byte getReqType() {
        return reqType;
    }

    public void setReqType(byte reqType) {
        this.reqType = reqType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FamilyGetSessionReqData{");
        sb.append("mPriority=").append(priority);
        sb.append(", mUid=").append(uid);
        sb.append(", mReqType=").append(reqType);
        sb.append('}');
        return sb.toString();
    }
}
