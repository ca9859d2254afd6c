/*
 * 64-bit-uid response to a pull-message request, uri 21409, holding ChatMessage64Bit records.
 * Besides the wider uid it adds strAppId, a length-prefixed byte block written between appId and
 * reqKey. Unlike GetMessageRes every field is required on read.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

// 拉消息返回 64bit
public class GetMessageRes64Bit implements SeqUriMessage {
    // UNIT64
    public long uid;
    // UINT32 NO
    public int seqNo;
    // BYTE NO
    public byte serviceType;
    // UINT16 NO
    public short resCode;
    //消息列表 (MESSAGE_64BIT;VARUINT)
    public Vector<ChatMessage64Bit> messages;
    //app id （UINT32;NO;）
    public int appId;
    //（字符串；VAR_BYTES；）
    public byte[] strAppId;
    //request key: 本次请求的key值
    public long reqKey;

    /**
     * Creates the list up front so unmarshall can fill it and toString can print it without a null
     * check.
     */
    public GetMessageRes64Bit() {
        messages = new Vector<ChatMessage64Bit>();
    }

    @Override
    public int uri() {
        return 21409;
    }

    @Override
    public int seq() {
        return seqNo;
    }

    @Override
    public void setSeq(int seq) {
        seqNo = seq;
    }

    @Override
    public int size() {
        // 15 is 8 uid + 4 seqNo + 1 serviceType + 2 resCode; then come the message list, 4 for
        // appId, 8 for reqKey and strAppId's prefixed length.
        return 15 + ProtoUtils.calcCollectionSize(messages) + 4 + 8 + ProtoUtils.calcBytesSize(strAppId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(uid);
        out.putInt(seqNo);
        out.put(serviceType);
        out.putShort(resCode);
        ProtoUtils.marshallCollection(out, messages, ChatMessage64Bit.class);
        out.putInt(appId);
        // strAppId goes before reqKey on the wire even though size counts it last; the order here
        // and in unmarshall must match.
        ProtoUtils.marshallBytes(out, strAppId);
        out.putLong(reqKey);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid         = in.getLong();
            seqNo       = in.getInt();
            serviceType = in.get();
            resCode     = in.getShort();
            ProtoUtils.unmarshallCollection(in, messages, ChatMessage64Bit.class);

            // No remaining-bytes checks: a packet that stops after the message list throws
            // InvalidProtocolData.
            appId       =  in.getInt();
            strAppId    =  ProtoUtils.unmarshallBytes(in);
            reqKey = in.getLong();
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // messages prints through the vector's own toString, using each ChatMessage64Bit.toString,
        // and strAppId as its decimal byte values.
        return "PCS_GetMessageRes_64Bit{" +
                "uid=" + uid +
                ", seq=" + seqNo +
                ", serviceType=" + serviceType +
                ", resCode=" + resCode +
                ", messages=" + messages +
                ", appId=" + appId +
                ", strAppId=" + Arrays.toString(strAppId) +
                ", reqkey=" + reqKey +
                '}';
    }
}
