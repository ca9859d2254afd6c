/*
 * Request message carrying a sequence id, a count and a string-to-string parameter map, encoded to
 * and decoded from a ByteBuffer through the SeqUriMessage methods. The caller sizes the buffer
 * with size(), then marshall writes seqId, count and params in that order, and unmarshall reads
 * them back in the same order.
 */
package app.friendcard.proto;

import androidx.annotation.NonNull;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BatchGetFriendCardListReq implements SeqUriMessage {
    public int seqId;
    public int count;
    /**
     * Encoded after the two ints; unmarshall fills this existing map instance rather than
     * assigning a new one.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public static int URI = 1966;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int i) {
        seqId = i;
    }

    @Override
    public int uri() {
        return 1966;
    }

    @Override
    public int size() {
        // Two 4-byte ints for seqId and count plus whatever ProtoUtils reports for the map; this
        // must stay in step with marshall.
        return 0 + 4 + 4 + ProtoUtils.calcMapSize(params);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(count);
        ProtoUtils.marshallMap(byteBuffer, params, String.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            count = byteBuffer.getInt();
            ProtoUtils.unmarshallMap(byteBuffer, params, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "PCS_BatchGetFriendCardListReq[" + "seqId:" + seqId + ", " + "count:" + count + "]";
    }
}
