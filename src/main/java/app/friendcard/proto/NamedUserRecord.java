/*
 * Message with a sequence id, a long uid and a name string, encoded on the wire as seqId, uid,
 * name regardless of the order the fields are declared in.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class NamedUserRecord implements SeqUriMessage {
    public static int URI = 942;
    public String name;
    public int seqId;
    public long uid;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int i) {
        this.seqId = i;
    }

    @Override
    public int uri() {
        return 942;
    }

    @Override
    public int size() {
        // Four bytes for seqId, eight for uid, plus the encoded size of name from ProtoUtils.
        return 0 + 4 + 8 + ProtoUtils.calcStringSize(this.name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.seqId);
        byteBuffer.putLong(this.uid);
        ProtoUtils.marshallString(byteBuffer, this.name);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.seqId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            // The name is read after the two fixed-size fields, matching marshall.
            this.name = ProtoUtils.unmarshallString(byteBuffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
