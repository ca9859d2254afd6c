/*
 * Batch acknowledgement built by PushHandler.ackPushMessage: a header of appId, uid and seqId
 * followed by a map from message id to SinglePushAck. It is send-only, so unmarshall throws
 * UnsupportedOperationException.
 */
package push;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class PushNotifyAck implements SeqUriMessage {

    public int appId;                               // (4)
    public long uid;                                // (8)
    public int seqId;                               // (4)
    /**
     * One entry per acknowledged msgId; the value carries both recvTime and ackType, not just a
     * time.
     */
    public Map<Long, SinglePushAck> msgIdToRecvTime; // Key:MsgId (8)

    public PushNotifyAck() {
        msgIdToRecvTime = new HashMap<Long, SinglePushAck>();
    }

    @Override
    public int uri() {
        return 1180; // 0x049C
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
        // 4 (appId) + 8 (uid) + 4 (seqId) = 16 fixed bytes before the map.
        int size = 16; // appId + uid + seqId

        size += ProtoUtils.mapSize(msgIdToRecvTime);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(uid);
        out.putInt(seqId);
        // The map follows the header, and each value is serialized by SinglePushAck as 5 bytes.
        ProtoUtils.writeMap(out, msgIdToRecvTime, SinglePushAck.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyAck unsupport unmarshall.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        sb.append("uid=").append(uid).append(", ");
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("msgid2recvTime{").append(msgIdToRecvTime.toString()).append("}");
        return sb.toString();
    }
}
