/*
 * The same six-field notification layout as MsgNotify, except that uid is an 8-byte long, which
 * makes the message 26 bytes. Fields are written and read in declaration order, and seq backs
 * seq() and setSeq.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class NewMsgNotify64Bit implements SeqUriMessage {
    public int appId;
    public long uid;
    public int seq;
    public byte serviceType;
    public byte notifyType;
    public long toseqid;

    @Override
    public int uri() {
        return 0x55A1;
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
        // 4 (appId) + 8 (uid) + 4 (seq) + 1 + 1 + 8 (toseqid) = 26 bytes, matching what marshall
        // writes.
        return 4 + 8 + 4 + 1 + 1 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The write order is the layout the reader relies on; unmarshall reads the same fields in
        // the same order.
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seq);
        byteBuffer.put(this.serviceType);
        byteBuffer.put(this.notifyType);
        byteBuffer.putLong(this.toseqid);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A buffer shorter than 26 bytes raises BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; the fields read before the failure keep their new values.
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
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
        // Unlike MsgNotify.toString, seq is printed signed here, so a seq of -1 shows as -1.
        return "PCS_NewMsgNotify_64Bit{" +
                "appId=" + this.appId +
                ", uid=" + this.uid +
                ", seq=" + this.seq +
                ", serviceType=" + this.serviceType +
                ", notifyType=" + this.notifyType +
                ", toseqid=" + this.toseqid +
                "}";
    }
}
