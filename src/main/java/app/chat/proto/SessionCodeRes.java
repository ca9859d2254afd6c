/*
 * Carries a result code for a session as a fixed 26-byte binary message of appId, seq, fromUid,
 * sessionId and resCode. Its layout and codec are the same as the acknowledgement message; only
 * the value returned by uri differs. marshall and unmarshall visit the fields in the same order,
 * and toString renders them for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class SessionCodeRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    public short resCode;

    @Override
    public int uri() {
        return 0xD7A1;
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
        // Constant 26 bytes: two ints, two longs and one short.
        return 4 + 4 + 8 + 8 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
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
            // resCode is the final two bytes; a packet that stops short of them raises the
            // underflow handled below.
            resCode = buf.getShort();
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // Wraps the underflow in InvalidProtocolData; fields decoded before it keep their
            // values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("appid=");
        buf.append(appId);
        buf.append(", seq=");
        // Shows seq as unsigned, so -1 prints as 4294967295.
        buf.append(seq & 0xffffffffL);
        buf.append(", fromuid=");
        buf.append(fromUid);
        buf.append(", sessionid=");
        buf.append(sessionId);
        buf.append(", rescode=");
        buf.append(resCode);
        return buf.toString();
    }
}
