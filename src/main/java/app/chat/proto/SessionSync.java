/*
 * Converts a fixed 45-byte message to and from bytes: appId, seqNum, fromUid, sessionId, a
 * one-byte reqType, lastSeq, baseSeq and groupType. marshall and unmarshall walk the fields in
 * this exact order with no padding, so each field's offset follows from the widths of the fields
 * before it. seq() and setSeq() expose seqNum, uri() returns the constant that tags this message
 * type, and toString formats the fields for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
 * 原型：
 * struct SessionSync {
 *    uint32 appid;                       // 应用id
 *    uint32 seq;                         // 序列号
 *    uint64 fromuid;                     // 请求者 uid
 * 	 uint64 sessionid;                   // session id
 *    byte reqtype;                       // 请求类型
 *    uint64 lastseq;                     // 最后 seq
 *    uint64 baseseq;                     // 基准 seq
 *    uint32 grouptype;                   // 组类型
 * };
 */
public class SessionSync implements SeqUriMessage {

    public SessionSync() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 fromuid;
    public long fromUid;

    // uint64 sessionid;
    public long sessionId;

    // byte reqtype;
    public byte reqType;

    // uint64 lastseq;
    public long lastSeq;

    // uint64 baseseq;
    public long baseSeq;

    // uint32 grouptype;
    public int groupType;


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
        return 53409;
    }

    @Override
    public int size() {
        int size = 0 ;
        // 4 + 4 + 8 + 8 + 1 + 8 + 8 + 4 = 45. The single byte for reqType is why the total is odd.
        size += 4 + 4 + 8 + 8 + 1 + 8 + 8 + 4;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqNum);
        out.putLong(fromUid);
        out.putLong(sessionId);
        // reqType takes exactly one byte at offset 24, so lastSeq starts at offset 25 counted from
        // appId.
        out.put(reqType);
        out.putLong(lastSeq);
        out.putLong(baseSeq);
        out.putInt(groupType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqNum = in.getInt();
            fromUid = in.getLong();
            sessionId = in.getLong();
            // get() reads one signed byte, so a reqType of 0xFF on the wire becomes -1.
            reqType = in.get();
            lastSeq = in.getLong();
            baseSeq = in.getLong();
            groupType = in.getInt();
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
        // seq is printed as unsigned 32-bit, so a seqNum of -1 shows as 4294967295.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", fromuid=");
        buffer.append(fromUid);
        buffer.append(", sessionid=");
        buffer.append(sessionId);
        buffer.append(", reqtype=");
        buffer.append(reqType);
        buffer.append(", lastseq=");
        buffer.append(lastSeq);
        buffer.append(", baseseq=");
        buffer.append(baseSeq);
        buffer.append(", grouptype=");
        buffer.append(groupType);
        return buffer.toString();
    }
}
