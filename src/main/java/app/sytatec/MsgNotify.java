/*
 * A fixed-size notification message whose six fields are written and read in declaration order
 * with no length prefixes. Its seq field doubles as the value behind seq() and setSeq.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class MsgNotify implements SeqUriMessage {
    public int appId;
    public int uid;
    public int seq;
    public byte serviceType;
    public byte notifyType;
    public long toseqid;

    @Override
    public int uri() {
        return 0x55A0;
    }

    @Override
    public int seq() {
        return this.seq;
    }

    @Override
    public void setSeq(int newSeq) {
        this.seq = newSeq;
    }

    @Override
    public int size() {
        // Three ints (4 + 4 + 4), two single bytes and the 8-byte toseqid give 22 bytes; this must
        // change whenever marshall writes a different set of fields.
        return 4 + 4 + 4 + 1 + 1 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The write order is the layout the reader relies on; unmarshall reads the same fields in
        // the same order.
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seq);
        byteBuffer.put(this.serviceType);
        byteBuffer.put(this.notifyType);
        byteBuffer.putLong(this.toseqid);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A buffer shorter than 22 bytes raises BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; the fields read before the failure stay changed.
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            this.seq = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            this.notifyType = byteBuffer.get();
            this.toseqid = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // seq is printed as an unsigned 32-bit value: seq -1 shows as 4294967295.
        return "appId=" + this.appId +
                ", uid=" + this.uid +
                ", seq=" + (this.seq & 0x00000000ffffffffL) +
                ", serviceType=" + this.serviceType +
                ", notifyType=" + this.notifyType +
                ", toseqid=" + this.toseqid;

    }
}
