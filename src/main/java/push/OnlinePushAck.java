/*
 * Builds the fixed 32-byte acknowledgement that PushHandler.ackOnlinePushMessage sends for one
 * online push, copying seqId, routeId, msgId and recvTime from the received message and adding the
 * push type and uid from the service context. The message is send-only: marshall writes the fields
 * and unmarshall throws UnsupportedOperationException.
 */
package push;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class OnlinePushAck implements SeqUriMessage {

    public int appId;                           // (4)
    public int seqId;                           // (4)
    public int routeId;                         // (4)
    public long uid;                            // (8)
    public long msgId;                          // (8)
    public int recvTime;                        // (4)

    public OnlinePushAck() {
    }

    @Override
    public int uri() {
        return 412; // 0x019C
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // 4 (appId) + 4 (seqId) + 4 (routeId) + 8 (uid) + 8 (msgId) + 4 (recvTime) = 32, exactly
        // the bytes marshall writes.
        return 32;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order of these puts is the wire layout, so any change here must keep size() in step.
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(routeId);
        out.putLong(uid);
        out.putLong(msgId);
        out.putInt(recvTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotifyAck_64bit unsupport unmarshall.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("seqId=").append(seqId & 0xffffffffL).append(", ");
        sb.append("uid=").append(uid).append(", ");
        sb.append("msgId=").append(msgId).append(", ");
        sb.append("recvTime=").append(recvTime);
        return sb.toString();
    }

}
