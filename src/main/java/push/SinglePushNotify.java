/*
 * One offline push entry decoded from PushNotifyResponse's collection: content bytes, a send time
 * and an optional sign byte. It is read-only, so size and marshall throw
 * UnsupportedOperationException.
 */
package push;

import androidx.annotation.VisibleForTesting;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * 单条 push 消息
 */
public class SinglePushNotify implements Marshallable {

    @VisibleForTesting
    public byte[] content;
    public int sendTime;            			// (4)
    @VisibleForTesting
    public byte signType;                        // (1)

    public SinglePushNotify() {
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException("SinglePushNotify unsupport size.");
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("SinglePushNotify unsupport marshall.");
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            content = ProtoUtils.readBytes(byteBuffer);
            sendTime = byteBuffer.getInt();
            // When nothing remains, the sign byte is absent and signType keeps its prior value, 0
            // for a new object, unlike OnlinePushNotify, which sets -1.
            if (byteBuffer.remaining() > 0) {
                signType = byteBuffer.get();
            }
        } catch (BufferUnderflowException ex) {
            // Underflow is rethrown as InvalidProtocolData so the caller sees a protocol error.
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        return "[sendtime=" + sendTime + ", signType=" + signType + "]";
    }

}
