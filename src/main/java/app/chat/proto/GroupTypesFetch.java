/*
 * Encodes and decodes a message holding appId, seq, fromUid, a baseTimeline long, count and
 * version ints, and a set of integer group types. Unlike its neighbours, it has no sessionId and
 * ends with the collection, so nothing follows the variable-length part. marshall writes the
 * fields in declaration order, unmarshall reads them in that order, and size adds one term per
 * write. toString prints the fields with seq shown unsigned.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class GroupTypesFetch implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long baseTimeline;
    public int count;
    public int version;
    /**
     * Insertion-ordered and free of duplicates; that order is the order marshall writes and
     * toString prints.
     */
    public Set<Integer> groupTypes = new LinkedHashSet<Integer>();

    @Override
    public int uri() {
        return 0xCCA1;
    }

    @Override
    public void setSeq(int value) {
        seq = value;
    }

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public int size() {
        // 32 fixed bytes (4 + 4 + 8 + 8 + 4 + 4) plus groupTypes as sized by ProtoUtils. Keep this in
        // step with marshall.
        return 4 + 4 + 8 + 8 + 4 + 4 + ProtoUtils.collectionSize(groupTypes);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(baseTimeline);
        buf.putInt(count);
        buf.putInt(version);
        // Last field on the wire, so its encoded length is whatever ProtoUtils writes and no fixed
        // field comes after it.
        ProtoUtils.marshallCollection(buf, groupTypes, Integer.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            appId = buf.getInt();
            seq = buf.getInt();
            fromUid = buf.getLong();
            baseTimeline = buf.getLong();
            count = buf.getInt();
            version = buf.getInt();
            // Read with no condition as the final field, the same position marshall writes it; if
            // bytes for it are missing, the catch below handles the underflow.
            ProtoUtils.unmarshallCollection(buf, groupTypes, Integer.class);
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // Any BufferUnderflowException becomes InvalidProtocolData, and fields already decoded
            // keep their values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("appid=");
        buf.append(appId);
        buf.append(", seq=");
        // Masking shows seq as unsigned, so -2 prints as 4294967294.
        buf.append(seq & 0xffffffffL);
        buf.append(", fromuid=");
        buf.append(fromUid);
        buf.append(", basetimeline=");
        buf.append(baseTimeline);
        buf.append(", count=");
        buf.append(count);
        buf.append(", version=");
        buf.append(version);
        buf.append(", grouptypes=[");
        for (Integer i : groupTypes) {
            buf.append(i);
            buf.append(",");
        }
        // Drops the last comma, so a set holding 1 and 2 prints grouptypes=[1,2]; an empty set
        // prints grouptypes=[].
        if (!groupTypes.isEmpty()) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("]");
        return buf.toString();
    }
}
