/*
 * Fixed-size 8-byte message carrying seqId followed by resCode; the fields are declared in a
 * different order from the one used on the wire.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class SimpleResultRes implements SeqUriMessage {
    public static int URI = 1198;
    public int resCode;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int i) {
        this.seqId = i;
    }

    @Override
    public int uri() {
        return 1198;
    }

    @Override
    public int size() {
        // Two 4-byte ints; marshall and unmarshall must keep seqId before resCode to match.
        return 0 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.resCode);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            // Underflow from a short buffer is rethrown as InvalidProtocolData with the original
            // as cause.
            throw new InvalidProtocolData(e);
        }
    }
}
