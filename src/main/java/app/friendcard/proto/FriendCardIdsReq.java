/*
 * Request message sending a list of long user ids between seqId and a trailing flag int. marshall
 * and unmarshall both use the order seqId, uids, flag.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class FriendCardIdsReq implements SeqUriMessage {
    public int seqId;
    public List<Long> uids = new ArrayList<Long>();
    public int flag;
    public static int URI = 2478;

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
        return 2478;
    }

    @Override
    public int size() {
        // Four bytes for seqId, the list's encoded size, then four for flag.
        return 0 + 4 + ProtoUtils.calcCollectionSize(uids) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        ProtoUtils.marshallCollection(byteBuffer, uids, Long.class);
        byteBuffer.putInt(flag);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            ProtoUtils.unmarshallCollection(byteBuffer, uids, Long.class);
            // Because flag follows the variable-length list, its position depends on how many ids
            // were decoded, so the list must be read first.
            flag = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
