/*
 * Immutable offline push entry that PushNotifyResponse.toNotifyList copies from each decoded
 * SinglePushNotify.
 */
package push;

public final class PushNotifyItem {

    /** 消息内容 */
    public final byte[] content;

    public final int sendTime;

    public final byte signType;

    public PushNotifyItem(byte[] content, int sendTime, byte signType) {
        this.content = content;
        this.sendTime = sendTime;
        this.signType = signType;
    }

}
