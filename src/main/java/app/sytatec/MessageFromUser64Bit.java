/*
 * Carries one user message on the wire and converts it to and from a ByteBuffer in a fixed field
 * order. size(), marshall and unmarshall walk the same sequence: fixed-width header numbers, the
 * content bytes, two single bytes, four byte arrays written through ProtoUtils, and a trailing
 * pushTag byte. The seq()/setSeq pair for the message works on the low 32 bits of sendSeqId.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.log.LogFacadeLite;
import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class MessageFromUser64Bit implements SeqUriMessage {
    public int appId;
    public long senderUid;
    public long sendSeqId;
    public long sessionId;
    public short retryTimes;
    public byte chatType;
    public byte msgType;
    public byte serviceType;
    /**
     * May be null; unmarshall only logs a warning when content decodes as null, and toString then
     * shows its length as 0.
     */
    public byte[] content = null;
    public byte addition;
    public byte enableOffline;
    public byte[] strAppId;
    public byte[] toUserId;
    public byte[] fromUserId;
    public byte[] token;
    /**
     * Optional trailing byte: it is written only if the output buffer still has room and read only
     * if input bytes remain. When a shorter message is decoded, it keeps its previous value, which
     * is 0 on a fresh object.
     */
    public byte pushTag = 0;

    @Override
    public int size() {
        // 33 fixed bytes (4 + 3×8 + 2 + 3×1), plus whatever calcMarshallSize reports for the five
        // arrays, plus the addition, enableOffline and pushTag bytes. pushTag is always counted,
        // even though marshall writes it only when room is left.
        return 4 + 8 + 8 + 8 + 2 + 1 + 1 + 1
                + ProtoUtils.calcMarshallSize(content)
                + 1 + 1
                + ProtoUtils.calcMarshallSize(strAppId)
                + ProtoUtils.calcMarshallSize(toUserId)
                + ProtoUtils.calcMarshallSize(fromUserId)
                + ProtoUtils.calcMarshallSize(token)
                + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order must match unmarshall and size() exactly: there are no field tags, so swapping
        // two writes shifts every later field for the reader.
        out.putInt(appId);
        out.putLong(senderUid);
        out.putLong(sendSeqId);
        out.putLong(sessionId);
        out.putShort(retryTimes);
        out.put(chatType);
        out.put(msgType);
        out.put(serviceType);
        ProtoUtils.marshall(out, content);
        out.put(addition);
        out.put(enableOffline);
        ProtoUtils.marshall(out, strAppId);
        ProtoUtils.marshall(out, toUserId);
        ProtoUtils.marshall(out, fromUserId);
        ProtoUtils.marshall(out, token);
        if (out.hasRemaining()) {
            out.put(pushTag);
        }
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A BufferUnderflowException from a short buffer is turned into InvalidProtocolData;
        // fields read before the failure keep their new values.
        try {
            this.appId = in.getInt();
            this.senderUid = in.getLong();
            this.sendSeqId = in.getLong();
            this.sessionId = in.getLong();
            this.retryTimes = in.getShort();
            this.chatType = in.get();
            this.msgType = in.get();
            this.serviceType = in.get();
            this.content = ProtoUtils.unmarshallBytes(in);
            if (this.content == null) {
                LogFacadeLite.warn("imsdk-message", "PCS_MessageFromUser unmarshall content == null.");
            }
            this.addition = in.get();
            this.enableOffline = in.get();
            this.strAppId = ProtoUtils.unmarshallBytes(in);
            this.toUserId = ProtoUtils.unmarshallBytes(in);
            this.fromUserId = ProtoUtils.unmarshallBytes(in);
            this.token = ProtoUtils.unmarshallBytes(in);
            if (in.hasRemaining()) {
                this.pushTag = in.get();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 0x1A1;
    }

    @Override
    public int seq() {
        // Only the low 32 bits are kept: sendSeqId 0x100000005 gives 5. setSeq(-1) stores -1L,
        // whose low 32 bits read back as -1, so setSeq followed by seq() round-trips.
        return (int) (sendSeqId & 0xffffffffL);
    }

    @Override
    public void setSeq(int newSeq) {
        sendSeqId = newSeq;
    }

    @Override
    public String toString() {
        // Byte arrays are printed element by element through Arrays.toString, while content is
        // printed only as its length.
        return "PCS_MessageFromUser_64Bit{" +
                "appId=" + appId +
                ", senderUid=" + senderUid +
                ", sendSeqId=" + sendSeqId +
                ", sessionId=" + sessionId +
                ", retryTimes=" + retryTimes +
                ", chatType=" + chatType +
                ", msgType=" + msgType +
                ", serviceType=" + serviceType +
                ", content.length=" + (content == null ? "0" : content.length) +
                ", addition=" + addition +
                ", enableOffline=" + enableOffline +
                ", strAppId=" + Arrays.toString(strAppId) +
                ", toUserId=" + Arrays.toString(toUserId) +
                ", fromUserId=" + Arrays.toString(fromUserId) +
                ", token=" + Arrays.toString(token) +
                ", pushTag=" + pushTag +
                '}';
    }
}
