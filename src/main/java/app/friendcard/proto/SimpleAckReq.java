/*
 * Fixed-size message of two ints, seqId then extra, for a total of 8 bytes on the wire.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class SimpleAckReq implements SeqUriMessage {
    public int seqId;
    public int extra;
    public static int URI = 2990;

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
        return 2990;
    }

    @Override
    public int size() {
        // Constant because both fields are 4-byte ints; adding a field means changing this,
        // marshall and unmarshall together.
        return 0 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(extra);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            extra = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer with fewer than 8 remaining bytes ends here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
