/*
 * Fixed-size message of 16 bytes: a 4-byte seqId, an 8-byte timestamp and a 4-byte type, in that
 * order.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class TimestampedRecord implements SeqUriMessage {
    public int seqId;
    public long timestamp;
    public int type;
    public static int URI = 686;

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
        return 686;
    }

    @Override
    public int size() {
        // 4 + 8 + 4 = 16, with no padding around the long, matching the three relative puts in
        // marshall.
        return 0 + 4 + 8 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putLong(timestamp);
        byteBuffer.putInt(type);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            timestamp = byteBuffer.getLong();
            // type is read last; changing the order of any read relative to the writes would
            // misplace every later field.
            type = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
