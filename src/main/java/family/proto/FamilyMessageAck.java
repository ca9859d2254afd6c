/*
 * Defines one protocol message that acknowledges sessions for a user, carried with a sequence
 * number. `seq` and `setSeq` let the transport read and assign `seqNo`. `marshall` writes four
 * fixed header fields and then the `SessionAck` list. `unmarshall` reads them back in exactly that
 * order, and `size` reports how many bytes `marshall` will write. Changing the field order or
 * adding a field means updating `marshall`, `unmarshall` and `size` together.
 */
package family.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class FamilyMessageAck implements SeqUriMessage {

    public int appId;
    public long uid;
    public int seqNo;
    public byte serviceType;
    public Vector<SessionAck> sessionAcks = new Vector<SessionAck>();

    @Override
    public int uri() {
        return 124064;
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
        // The 17 fixed bytes are 4 for `appId`, 8 for `uid`, 4 for `seqNo` and 1 for
        // `serviceType`; `ProtoUtils.sizeOf` adds what the list needs.
        return 17 + ProtoUtils.sizeOf(this.sessionAcks);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The order of these writes is the wire layout. The buffer needs at least `size()` bytes
        // remaining, or `ByteBuffer` throws `BufferOverflowException`.
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seqNo);
        byteBuffer.put(this.serviceType);
        ProtoUtils.marshallList(byteBuffer, this.sessionAcks, SessionAck.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.seqNo = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            ProtoUtils.unmarshallList(byteBuffer, this.sessionAcks, SessionAck.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("PCS_FamilyMessageAck{");
        sb.append("appid=").append(this.appId);
        sb.append(", uid=").append(this.uid);
        // seq is printed as an unsigned value
        sb.append(", seq=").append((long) this.seqNo & 4294967295L);
        sb.append(", servicetype=").append(this.serviceType);
        sb.append(", sessionacks=").append("[");
        Iterator<SessionAck> i = this.sessionAcks.iterator();

        while (i.hasNext()) {
            SessionAck sessionAck = i.next();
            sb.append("{").append(sessionAck).append("}").append(",");
        }

        // Drops the comma left after the last element. It is skipped when the list is empty, so
        // the "[" survives and the output shows "[]".
        if (!this.sessionAcks.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
