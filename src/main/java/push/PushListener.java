/*
 * Declares the three push operations PushHandler implements: acknowledging inbox messages in a
 * batch, acknowledging one online notify, and pulling a page of offline messages.
 */
package push;

import java.util.Set;

public interface PushListener {

    /**
     * 上报已收到的push消息。{@link PushMessageInfo#seqId}和{@link PushMessageInfo#routeId}将被忽略。
     */
    void ackPushMessage(Set<PushMessageInfo> messages);

    /**
     * 上报已收到的在线通知消息。{@link PushMessageInfo#seqId}和{@link PushMessageInfo#routeId}将被使用
     */
    void ackOnlinePushMessage(PushMessageInfo message);

    /**
     * 拉取离线消息列表。
     */
    void pullOfflineMessage(int page);

}
