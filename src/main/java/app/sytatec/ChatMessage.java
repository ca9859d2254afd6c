/*
 * Wire format of one chat message inside a pull-message response: fixed-width fields in a set
 * order followed by a length-prefixed content block. marshall and unmarshall must use the same
 * field order, and size must count every byte marshall writes.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.log.LogFacadeLite;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class ChatMessage implements Marshallable {
    // INT NO
    public int fromUid;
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

    @Override
    public int size() {
        // 38 fixed bytes: int fromUid 4, fromSeq, sendTime, sessionId and toSeq at 8 each (32),
        // chatType and msgType at 1 each; content adds whatever ProtoUtils counts for its prefix
        // and bytes.
        return 38 + ProtoUtils.calcBytesSize(content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(fromUid);
        out.putLong(fromSeq);
        out.putLong(sendTime);
        out.put(chatType);
        out.putLong(sessionId);
        out.putLong(toSeq);
        out.put(msgType);
        ProtoUtils.marshallBytes(out, content);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            fromUid = in.getInt();
            fromSeq = in.getLong();
            sendTime = in.getLong();
            chatType = in.get();
            sessionId = in.getLong();
            toSeq = in.getLong();
            msgType = in.get();
            content = ProtoUtils.unmarshallBytes(in);
            // A null content is only logged, not rejected, so users of content must handle null.
            if (content == null) {
                LogFacadeLite.verbose("imsdk-message", "Message unmarshall content == null.");
            }
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // content is left out of the string.
        return "fromUid=" + fromUid + ", fromSeq=" + fromSeq
                + ", sendTime=" + sendTime + ", chatType=" + chatType + ", sessionId=" + sessionId
                + ", toSeq=" + toSeq + ", msgType=" + msgType;
    }

    /**
     * Shorter form that GetMessageRes.toString prints for each message.
     */
    public String getSummary() {
        return "chatType=" + chatType + ", sessionId=" + sessionId + ", toSeq=" + toSeq;
    }
}
