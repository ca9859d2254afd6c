package push;

/**
 * Immutable carrier for one online notification. The content array is stored as given, not copied.
 */
public final class PushNotifyInfo {

    public final int pushType;

    public final int signType;

    public final byte[] content;

    public final int seqId;

    public final int routeId;

    /**
     * 在线通知消息。
     *
     * @param content        消息内容
     * @param signType       签名类型
     * @param routeId        上报消息回执的路由Id
     * @param seqId          上报消息回执的序列ID
     */
    public PushNotifyInfo(int pushType, int signType, byte[] content, int seqId, int routeId) {
        this.pushType = pushType;
        this.signType = signType;
        this.content = content;
        this.seqId = seqId;
        this.routeId = routeId;
    }

}
