/*
 * Per-message acknowledgement value written inside PushNotifyAck's map: recvTime, then ackType, 5
 * bytes in total. It is write-only, so unmarshall throws UnsupportedOperationException.
 */
package push;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SinglePushAck implements Marshallable {

    public int recvTime;
    /**
     * Filled from PushMessageInfo.origin by PushHandler.ackPushMessage.
     */
    public byte ackType;

    public SinglePushAck() {
    }

    @Override
    public int size() {
        return 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(recvTime);
        out.put(ackType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException("SinglePushAck unsupport unmarshall.");
    }

    @Override
    public String toString() {
        return "[recvTime=" + recvTime + ", ackType=" + ackType + "]";
    }
}
