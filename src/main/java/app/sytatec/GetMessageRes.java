/*
 * Response to a pull-message request, uri 21408, carrying a list of ChatMessage records between a
 * fixed header and the trailing appId and reqKey. The constructor creates the list so marshall,
 * unmarshall and toString can use it directly. unmarshall tolerates packets that end before appId
 * or reqKey.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

// 拉消息返回
public class GetMessageRes implements SeqUriMessage {
    // INT NO
    public int uid;

    // UINT32 NO
    public int seqNo;

    // BYTE NO
    public byte serviceType;

    // UINT16 NO
    public short resCode;

    // VECTOR NO
    public Vector<ChatMessage> messages;

    // INT NO
    public int appId;

    public long reqKey;

    /**
     * Keeps messages non-null from construction on; unmarshall passes this vector to ProtoUtils as
     * its target.
     */
    public GetMessageRes() {
        messages = new Vector<ChatMessage>();
    }

    @Override
    public int uri() {
        return 21408;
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
        // 15 is 4 uid + 4 seqNo + 1 serviceType + 2 resCode + 4 appId; ProtoUtils sizes the
        // message list, and the last 8 is reqKey.
        return 15 + ProtoUtils.calcCollectionSize(messages)+8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqNo);
        out.put(serviceType);
        out.putShort(resCode);
        ProtoUtils.marshallCollection(out, messages, ChatMessage.class);
        out.putInt(appId);
        out.putLong(reqKey);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqNo = in.getInt();
            serviceType = in.get();
            resCode = in.getShort();
            // The vector from the constructor is passed as the target; the field itself is not
            // reassigned.
            ProtoUtils.unmarshallCollection(in, messages, ChatMessage.class);

            // Trailing fields are optional, each read only when its full width remains; e.g. with
            // 4 bytes left appId is read and reqKey stays unchanged.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }
            if(in.remaining()>=Long.SIZE /Byte.SIZE){
                reqKey = in.getLong();
            }
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        final StringBuffer toString = new StringBuffer();

        toString.append("appId=").append(appId);
        // seqNo is shown unsigned, e.g. -2 as 4294967294.
        toString.append(", uid=" + uid + ", seq=" + (((long) seqNo) & 0xFFFFFFFFL) + ", serviceType=" + serviceType + ", resCode=" + resCode);
        toString.append(", reqkey="+reqKey);
        toString.append(", messages[");
        toString.append("size=" + messages.size());
        toString.append(", detail[");
        // Each message adds "{summary},"; the trailing comma is removed only when at least one
        // message was added, so an empty list prints detail[].
        for (ChatMessage chatMsg : messages) {
            toString.append("{").append(chatMsg.getSummary()).append("}");
            toString.append(",");
        }
        if (!messages.isEmpty()) {
            toString.deleteCharAt(toString.length() - 1);
        }
        toString.append("]");

        // Closes the outer messages[ bracket opened above.
        toString.append("]");

        return toString.toString();
    }
}
