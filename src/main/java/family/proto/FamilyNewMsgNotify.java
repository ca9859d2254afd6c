/*
 * Defines one protocol message that notifies a user of new chat messages in a session, identified
 * by a sequence number. `seq` and `setSeq` expose `seqNo` to the transport. `marshall` writes six
 * fixed fields and then the `ChatMessage64Bit` list. `unmarshall` reads the same fields in the
 * same order, and `size` gives the byte count `marshall` produces. All three must stay in step
 * whenever a field changes.
 */
package family.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import app.sytatec.ChatMessage64Bit;
import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class FamilyNewMsgNotify implements SeqUriMessage {

    public int appId;
    public long uid;
    public int seqNo;
    public byte serviceType;
    public byte notifyType;
    public long sessionId;
    public Vector<ChatMessage64Bit> messages = new Vector<>();

    @Override
    public int uri() {
        return 124320;
    }

    @Override
    public int seq() {
        return this.seqNo;
    }

    @Override
    public void setSeq(int seq) {
        this.seqNo = seq;
    }

    @Override
    public int size() {
        // The 26 fixed bytes are 4 `appId` + 8 `uid` + 4 `seqNo` + 1 `serviceType` + 1
        // `notifyType` + 8 `sessionId`; the message list's size is added on top.
        return 26 + ProtoUtils.sizeOf(this.messages);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // These writes define the wire layout, so the reads in `unmarshall` must follow the same
        // sequence. The buffer must have `size()` bytes free.
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seqNo);
        byteBuffer.put(this.serviceType);
        byteBuffer.put(this.notifyType);
        byteBuffer.putLong(this.sessionId);
        ProtoUtils.marshallList(byteBuffer, this.messages, ChatMessage64Bit.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.seqNo = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            this.notifyType = byteBuffer.get();
            this.sessionId = byteBuffer.getLong();
            ProtoUtils.unmarshallList(byteBuffer, this.messages, ChatMessage64Bit.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("PCS_FamilyNewMsgNotify{");
        sb.append("appid=").append(this.appId);
        sb.append(", uid=").append(this.uid);
        // seq is printed as an unsigned value
        sb.append(", seq=").append((long) this.seqNo & 4294967295L);
        sb.append(", servicetype=").append(this.serviceType);
        sb.append(", notifytype=").append(this.notifyType);
        sb.append(", sessionid=").append(this.sessionId);
        sb.append(", messages=").append("[");
        Iterator<ChatMessage64Bit> i = this.messages.iterator();

        while (i.hasNext()) {
            ChatMessage64Bit message = i.next();
            // Each message is shown through `getSummary()` rather than its full `toString`.
            sb.append("{").append(message.getSummary()).append("}").append(",");
        }

        // Removes the trailing comma after the last message. It is not done for an empty list, so
        // the result is "[]".
        if (!this.messages.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
