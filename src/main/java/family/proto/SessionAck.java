/*
 * One session's acknowledgement: a session id paired with a list of `Long` sequence ids. It is
 * used as the element type of `FamilyMessageAck.sessionAcks`. `marshall` and `unmarshall` use the
 * same order, the id first and then the list.
 */
package family.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoMarshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

public class SessionAck implements ProtoMarshallable {

    public long sessionId;
    public Vector<Long> toSeqIds = new Vector<>();

    @Override
    public int size() {
        // 8 bytes for the `long` `sessionId`, plus whatever `ProtoUtils.sizeOf` reports for the id
        // list.
        return 8 + ProtoUtils.sizeOf(this.toSeqIds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putLong(this.sessionId);
        ProtoUtils.marshallList(byteBuffer, this.toSeqIds, Long.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.sessionId = byteBuffer.getLong();
            ProtoUtils.unmarshallList(byteBuffer, this.toSeqIds, Long.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SessionAck{");
        sb.append("sessionid=").append(this.sessionId);
        sb.append(", toseqids=").append("[");
        // `Vector`'s own `toString` already adds brackets, so ids 1 and 2 print as "toseqids=[[1,
        // 2]]".
        sb.append(this.toSeqIds);
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
