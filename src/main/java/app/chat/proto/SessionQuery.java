/*
 * Converts a fixed 24-byte message to and from bytes: appId, seqNum, fromUid and sessionId.
 * size(), marshall and unmarshall all walk these four fields in the same order, and seq(),
 * setSeq() and uri() serve the SeqUriMessage contract.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
 * 原型：
 * struct SessionQuery {
 *    uint32 appid;                        // 应用id
 *    uint32 seq;                          // 序列号
 *    uint64 fromuid;                      // 请求者 uid
 * 	 uint64 sessionid;                    // session id
 * };
 */
public class SessionQuery implements SeqUriMessage {

    public SessionQuery() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 fromuid;
    public long fromUid;

    // uint64 sessionid;
    public long sessionId;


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
        return 51873;
    }

    @Override
    public int size() {
        int size = 0 ;
        // 4 + 4 + 8 + 8 = 24 bytes, whatever the field values are.
        size += 4 + 4 + 8 + 8;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqNum);
        out.putLong(fromUid);
        out.putLong(sessionId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqNum = in.getInt();
            fromUid = in.getLong();
            sessionId = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // An underflow becomes InvalidProtocolData. With 12 bytes left, appId and seqNum are
            // set before the getLong for fromUid fails.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(appId);
        buffer.append(", seq=");
        // Masking gives the unsigned value, so a seqNum of -1 shows as 4294967295.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", fromuid=");
        buffer.append(fromUid);
        buffer.append(", sessionid=");
        buffer.append(sessionId);
        return buffer.toString();
    }
}
