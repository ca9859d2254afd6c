/*
 * A message sent by a user, uri 416, with a 32-bit sender uid and a length-prefixed content block
 * followed by one trailing addition byte. sendSeqId is an 8-byte long on the wire but serves as
 * the 32-bit request sequence through seq and setSeq.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.log.LogFacadeLite;
import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class MessageFromUser implements SeqUriMessage {
    // INT NO
    public int appId;
    // INT NO
    public int senderUid;
    // UINT32 NO
    public long sendSeqId;
    // UINT32 NO
    public long sessionId;
    // UINT16 NO
    public short retryTimes;
    // BYTE NO
    public byte chatType;
    // BYTE NO
    public byte msgType;
    // BYTE NO
    public byte serviceType;
    // BYTES NO
    public byte[] content;
    // BYTE NO
    public byte addition;

    @Override
    public int size() {
        // 30 fixed bytes: 4 appId + 4 senderUid + 8 sendSeqId + 8 sessionId + 2 retryTimes + three
        // 1-byte type fields + 1 addition; content adds its own prefixed length.
        return 30 + ProtoUtils.calcBytesSize(content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(senderUid);
        out.putLong(sendSeqId);
        out.putLong(sessionId);
        out.putShort(retryTimes);
        out.put(chatType);
        out.put(msgType);
        out.put(serviceType);
        // addition comes after the variable-length content, so its offset depends on content's
        // length.
        ProtoUtils.marshallBytes(out, content);
        out.put(addition);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            senderUid = in.getInt();
            sendSeqId = in.getLong();
            sessionId = in.getLong();
            retryTimes = in.getShort();
            chatType = in.get();
            msgType = in.get();
            serviceType = in.get();
            content = ProtoUtils.unmarshallBytes(in);
            // Unlike ChatMessage, a null content is logged as a warning; parsing still goes on to
            // read addition.
            if (content == null) {
                LogFacadeLite.warn("imsdk-message", "PCS_MessageFromUser unmarshall content == null.");
            }
            addition = in.get();
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", senderUid=" + senderUid + ", sendSeqId=" + sendSeqId
                + ", sessionId=" + sessionId + ", retryTimes=" + retryTimes + ", chatType=" + chatType
                + ", msgType=" + msgType + ", serviceType=" + serviceType + ", addition=" + addition;
    }

    @Override
    public int uri() {
        return 416;
    }

    @Override
    public int seq() {
        // Keeps only the low 32 bits, e.g. sendSeqId 0x100000005 gives 5.
        return (int) (0xFFFFFFFFL & sendSeqId);
    }

    @Override
    public void setSeq(int seq) {
        // The int is sign-extended into the long, so setSeq(-1) stores -1L and seq() masks it back
        // to -1; any int round-trips unchanged.
        sendSeqId = seq;
    }
}
