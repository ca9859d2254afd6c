/*
 * Contract for sending an upstream message, taking its ack, and stopping.
 */
package push2;

import androidx.annotation.NonNull;

/**
 * 处理上行发送消息
 */
public interface UpstreamListener {

    void sendMessage(@NonNull PushMsg message);

    void onAck(@NonNull PushAckImpl pushAck);

    void stop();
}
