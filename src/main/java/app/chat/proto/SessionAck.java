/*
 * Converts a fixed 26-byte message to and from bytes: appId, seqNum, fromUid, sessionId and
 * resCode, with no variable-length parts. marshall and unmarshall move through the fields in that
 * one order, and seq(), setSeq() and uri() serve the SeqUriMessage contract.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
 * 原型：
 * struct SessionAck {
 *    uint32 appid;                        // 应用id
 *    uint32 seq;                          // 序列号
 *    uint64 fromuid;                      // 请求者 uid
 * 	 uint64 sessionid;                    // session id
 * 	 uint16 rescode;                      // 结果返回码
 * };
 */
public class SessionAck implements SeqUriMessage {

    public SessionAck() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 fromuid;
    public long fromUid;

    // uint64 sessionid;
    public long sessionId;

    // uint16 rescode;
    public short resCode;


    @Override
    public int seq() {
        return seqNum;
    }

    @Override
    public void setSeq(int seq) {
        this.seqNum = seq;
    }

    @Override
    public int uri() {
        return 52129;
    }

    @Override
    public int size() {
        int size = 0 ;
        // 4 + 4 + 8 + 8 + 2 = 26. Every field has a fixed width, so the size never depends on the
        // field values.
        size += 4 + 4 + 8 + 8 + 2;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqNum);
        out.putLong(fromUid);
        out.putLong(sessionId);
        out.putShort(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqNum = in.getInt();
            fromUid = in.getLong();
            sessionId = in.getLong();
            // resCode is a Java short, so an unsigned 0xFFFF arrives as -1.
            resCode = in.getShort();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // Fields read before an underflow keep their new values. For example, with only 10
            // bytes left, appId and seqNum are set and the getLong for fromUid fails.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(appId);
        buffer.append(", seq=");
        // seq is printed as unsigned 32-bit, so a seqNum of -1 shows as 4294967295.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", fromuid=");
        buffer.append(fromUid);
        buffer.append(", sessionid=");
        buffer.append(sessionId);
        buffer.append(", rescode=");
        buffer.append(resCode);
        return buffer.toString();
    }
}
