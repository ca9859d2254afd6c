/*
 * Pull-message request for 64-bit uids, uri 21153. Compared with GetMessageReq the uid takes 8
 * bytes and a protocolVersion byte sits between version and reqKey. Every field is required on
 * read, so marshall and unmarshall must keep the same fixed order.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

// 拉消息 64bit
public class GetMessageReq64Bit implements SeqUriMessage {

    //uid（UNIG64；）
    public long uid;
    // UINT32 NO
    public int seqNo;
    // BYTE NO
    public byte serviceType;
    // BYTE NO
    public byte reqType;
    // INT64  NO
    public long lastMsgSeq;
    // BYTE NO
    public byte count;
    //app id （UINT32；）
    public int appId;
    //version: 版本信息
    public byte version;
    //protocol version: 协议版本号
    public byte protocolVersion;
    //request key: 本次请求的key值
    public long reqKey;

    @Override
    public int uri() {
        return 21153;
    }

    @Override
    public int seq() {
        return seqNo;
    }

    @Override
    public void setSeq(int seq) {
        this.seqNo = seq;
    }

    @Override
    public int size() {
        // 8 uid + 4 seqNo + 1 serviceType + 1 reqType + 8 lastMsgSeq + 1 count + 4 appId + 1
        // version + 1 protocolVersion + 8 reqKey = 37.
        return 37;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(uid);
        out.putInt(seqNo);
        out.put(serviceType);
        out.put(reqType);
        out.putLong(lastMsgSeq);
        out.put(count);
        out.putInt(appId);
        out.put(version);
        out.put(protocolVersion);
        out.putLong(reqKey);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // No remaining-bytes checks here: a packet that stops before reqKey throws
        // InvalidProtocolData instead of leaving defaults.
        try {
            uid = in.getLong();
            seqNo = in.getInt();
            serviceType = in.get();
            reqType = in.get();
            lastMsgSeq = in.getLong();
            count = in.get();
            appId = in.getInt();
            version = in.get();
            protocolVersion = in.get();
            reqKey = in.getLong();
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // seqNo is printed signed here, unlike GetMessageReq's unsigned rendering.
        return "PCS_GetMessageReq_64Bit{" +
                "uid=" + uid +
                ", seq=" + seqNo +
                ", serviceType=" + serviceType +
                ", reqType=" + reqType +
                ", lastMsgSeq=" + lastMsgSeq +
                ", count=" + count +
                ", appId=" + appId +
                ", version=" + version +
                ", protocolVersion=" + protocolVersion +
                ", reqkey=" + reqKey +
                '}';
    }
}
