/*
 * 64-bit-uid variant of the chat message record: fromUid is written as 8 bytes instead of 4, and a
 * second length-prefixed byte block, fromUserid, follows content. It is the element type of
 * GetMessageRes64Bit's message list, and size, marshall and unmarshall must agree on that layout.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.log.LogFacadeLite;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class ChatMessage64Bit implements Marshallable {
    // LONG NO
    public long fromUid;
    // UINT32 NO
    public long fromSeq;
    // INT64  NO
    public long sendTime;
    // BYTE NO
    public byte chatType;
    // UINT32 NO
    public long sessionId;
    // UINT32 NO
    public long toSeq;
    // BYTE NO
    public byte msgType;
    // BYTES NO
    public byte[] content;
    // BYTES NO
    public byte[] fromUserid;

    @Override
    public int size() {
        // 42 fixed bytes: five 8-byte longs fromUid, fromSeq, sendTime, sessionId and toSeq (40)
        // plus chatType and msgType (2); each byte block then adds its own prefixed length.
        return 42 + ProtoUtils.calcBytesSize(content) + ProtoUtils.calcBytesSize(fromUserid);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(fromUid);
        out.putLong(fromSeq);
        out.putLong(sendTime);
        out.put(chatType);
        out.putLong(sessionId);
        out.putLong(toSeq);
        out.put(msgType);
        ProtoUtils.marshallBytes(out, content);
        // fromUserid must come after content; unmarshall reads the two blocks in the same order.
        ProtoUtils.marshallBytes(out, fromUserid);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            fromUid = in.getLong();
            fromSeq = in.getLong();
            sendTime = in.getLong();
            chatType = in.get();
            sessionId = in.getLong();
            toSeq = in.getLong();
            msgType = in.get();
            content = ProtoUtils.unmarshallBytes(in);
            // Null content is logged but parsing continues on to fromUserid.
            if (content == null) {
                LogFacadeLite.verbose("imsdk-message", "Message unmarshall content == null.");
            }
            fromUserid = ProtoUtils.unmarshallBytes(in);
        } catch (BufferUnderflowException exception) {
            // A record cut short anywhere, including inside fromUserid, becomes
            // InvalidProtocolData.
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Message_64Bit{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", fromSeq=").append(fromSeq);
        sb.append(", sendTime=").append(sendTime);
        sb.append(", chatType=").append(chatType);
        sb.append(", sessionId=").append(sessionId);
        sb.append(", toSeq=").append(toSeq);
        sb.append(", msgType=").append(msgType);
        // content is summarized by its length, with null shown as 0, rather than printed.
        sb.append(", content.length=").append(content == null ? "0" : content.length);
        sb.append(", fromUserid=").append(fromUserid);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Same summary as ChatMessage, leaving out uid, sequence numbers and content.
     */
    public String getSummary() {
        return "chatType=" + chatType + ", sessionId=" + sessionId + ", toSeq=" + toSeq;
    }
}
