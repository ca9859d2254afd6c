package push;

/**
 * 推送确认消息的信息，用于确认消息已被收到。
 */
public final class PushMessageInfo {

    /** 消息id */
    public final long msgId;

    /** 序列号 */
    public final int seqId;

    /** 路由ID */
    public final int routeId;

    /** 收到推送消息的时间 */
    public final int recvTime;

    /** 消息到达的来源，参见{@link SinglePushAck#ackType} */
    public final byte origin;

    /**
     * 没有seqId和routeId的消息。
     *
     * @param origin           消息到达的来源，参见{@link SinglePushAck#ackType}
     * @param recvTimeOfInbox  收到消息的时间
     * @param notifyId         消息id
     */
    public PushMessageInfo(int origin, int recvTimeOfInbox, long notifyId) {
        // Inbox form sets seqId and routeId to 0. origin is narrowed to a byte, so values outside
        // -128..127 wrap.
        this.msgId = notifyId;
        this.seqId = 0;
        this.routeId = 0;
        this.recvTime = recvTimeOfInbox;
        this.origin = (byte) origin;
    }

    /**
     * 有seqId和routeId的消息。
     *
     * @param msgId     消息id
     * @param seqId     序列号
     * @param routeId   路由ID
     * @param recvTime  收到消息的时间
     */
    public PushMessageInfo(long msgId, int seqId, int routeId, int recvTime) {
        this.msgId = msgId;
        this.seqId = seqId;
        this.routeId = routeId;
        this.recvTime = recvTime;
        // Online form always sets origin to 0.
        this.origin = 0;
    }

}
