/*
 * Converts a fixed 28-byte message to and from bytes: appId, seqNum, fromUid, sessionId and
 * groupType, in that order for both marshall and unmarshall. seq() and setSeq() read and write
 * seqNum, uri() returns the constant that tags this message type, and toString formats the fields
 * for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
 * 原型：
 * struct SessionJoin {
 *    uint32 appid;                       // 应用id
 *    uint32 seq;                         // 序列号
 *    uint64 fromuid;                     // 请求者 uid
 * 	 uint64 sessionid;                   // session id
 * 	 uint32 grouptype;                   // 组类型
 * };
 */
public class SessionJoin implements SeqUriMessage {

    public SessionJoin() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 fromuid;
    public long fromUid;

    // uint64 sessionid;
    public long sessionId;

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
        return 52897;
    }

    @Override
    public int size() {
        int size = 0 ;
        // 4 + 4 + 8 + 8 + 4 = 28. No field has a variable length, so the size is the same for
        // every instance.
        size += 4 + 4 + 8 + 8 + 4;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqNum);
        out.putLong(fromUid);
        out.putLong(sessionId);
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
            groupType = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // A buffer with fewer than 28 bytes remaining ends in InvalidProtocolData, and fields
            // read before the underflow have already been overwritten.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(appId);
        buffer.append(", seq=");
        // seq is printed unsigned, so a seqNum past Integer.MAX_VALUE still shows as a positive
        // number.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", fromuid=");
        buffer.append(fromUid);
        buffer.append(", sessionid=");
        buffer.append(sessionId);
        buffer.append(", grouptype=");
        buffer.append(groupType);
        return buffer.toString();
    }
}
