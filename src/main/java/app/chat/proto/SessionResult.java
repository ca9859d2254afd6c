/*
 * Converts a fixed 34-byte message to and from bytes: appId, seqNum, owner, fromSeqId, sessionId
 * and resCode. marshall and unmarshall use the same order, seq() and setSeq() expose seqNum, and
 * uri() returns the constant that tags this message type.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
 * 原型：
 * struct SessionResult {
 *    uint32 appid;                      // 应用id
 *    uint32 seq;                        // 序列号
 *    uint64 owner;                      // owner uid
 *    uint64 fromseqid;                  // 起始 seqid
 *    uint64 sessionid;                  // session id
 *    uint16 rescode;                    // 结果返回码
 * };
 */
public class SessionResult implements SeqUriMessage {

    public SessionResult() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 owner;
    public long owner;

    // uint64 fromseqid;
    public long fromSeqId;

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
        return 51617;
    }

    @Override
    public int size() {
        int size = 0 ;
        // 4 + 4 + 8 + 8 + 8 + 2 = 34 bytes, with no variable-length parts.
        size += 4 + 4 + 8 + 8 + 8 + 2;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqNum);
        // owner, fromSeqId and sessionId are all 8-byte longs. Reordering them here without
        // matching unmarshall would still parse without error but would put each value in the
        // wrong field.
        out.putLong(this.owner);
        out.putLong(this.fromSeqId);
        out.putLong(this.sessionId);
        out.putShort(this.resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqNum = in.getInt();
            this.owner = in.getLong();
            this.fromSeqId = in.getLong();
            this.sessionId = in.getLong();
            // resCode is a signed short, so an unsigned 0xFFFF on the wire reads as -1.
            this.resCode = in.getShort();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // An underflow becomes InvalidProtocolData, and fields read before it keep their new
            // values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(appId);
        buffer.append(", seq=");
        // seq is printed unsigned, so a seqNum of -1 shows as 4294967295.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", owner=");
        buffer.append(owner);
        buffer.append(", fromseqid=");
        buffer.append(fromSeqId);
        buffer.append(", sessionid=");
        buffer.append(sessionId);
        buffer.append(", rescode=");
        buffer.append(resCode);
        return buffer.toString();
    }
}
