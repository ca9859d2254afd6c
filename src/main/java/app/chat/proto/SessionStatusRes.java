/*
 * Carries a status reply for a session as a fixed 27-byte binary message: appId, seq, fromUid,
 * sessionId, a one-byte reqType and a two-byte resCode. marshall writes these in declaration order
 * and unmarshall reads them in the same order. size is a constant because no field varies in
 * length.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class SessionStatusRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    public byte reqType;
    public short resCode;

    @Override
    public int uri() {
        return 0xD5A1;
    }

    @Override
    public void setSeq(int value) {
        seq = value;
    }

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public int size() {
        // 4 + 4 + 8 + 8 + 1 + 2 = 27 bytes.
        return 4 + 4 + 8 + 8 + 1 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
        buf.put(reqType);
        buf.putShort(resCode);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            appId = buf.getInt();
            seq = buf.getInt();
            fromUid = buf.getLong();
            sessionId = buf.getLong();
            // reqType is a single byte ahead of the two-byte resCode; swapping the two reads would
            // misread both values.
            reqType = buf.get();
            resCode = buf.getShort();
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // A buffer with fewer than 27 bytes remaining ends here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("appid=");
        buf.append(appId);
        buf.append(", seq=");
        // Unsigned view of seq, so -1 prints as 4294967295.
        buf.append(seq & 0xffffffffL);
        buf.append(", fromuid=");
        buf.append(fromUid);
        buf.append(", sessionid=");
        buf.append(sessionId);
        buf.append(", reqtype=");
        buf.append(reqType);
        buf.append(", rescode=");
        buf.append(resCode);
        return buf.toString();
    }
}
