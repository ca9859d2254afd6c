/*
 * Carries a list of member ids for a session as a binary message. A 25-byte header of appId, seq,
 * fromUid, sessionId and a one-byte reqType comes first, then the members collection of longs,
 * then groupType. The three codec methods visit the fields in that order, so size, marshall and
 * unmarshall must change together. members keeps insertion order, which fixes the order in which
 * ids are written and listed by toString.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class GroupMemberList implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    public byte reqType;
    /**
     * A LinkedHashSet holds each id once and iterates in insertion order.
     */
    public Set<Long> members = new LinkedHashSet<Long>();
    public int groupType;

    @Override
    public int uri() {
        return 0xD4A1;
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
        // 25 fixed bytes come before members and 4 follow it for groupType, 29 in all, plus what
        // ProtoUtils counts for the collection.
        return 4 + 4 + 8 + 8 + 1 + ProtoUtils.collectionSize(members) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
        buf.put(reqType);
        ProtoUtils.marshallCollection(buf, members, Long.class);
        buf.putInt(groupType);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            appId = buf.getInt();
            seq = buf.getInt();
            fromUid = buf.getLong();
            sessionId = buf.getLong();
            reqType = buf.get();
            // Ids are decoded as Long into the existing set; groupType is read only after the
            // whole collection has been consumed.
            ProtoUtils.unmarshallCollection(buf, members, Long.class);
            groupType = buf.getInt();
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // A short buffer becomes InvalidProtocolData; fields read earlier keep their new
            // values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("appid=");
        buf.append(appId);
        buf.append(", seq=");
        buf.append(seq & 0xffffffffL);
        buf.append(", fromuid=");
        buf.append(fromUid);
        buf.append(", sessionid=");
        buf.append(sessionId);
        buf.append(", reqtype=");
        buf.append(reqType);
        buf.append(", member:{");
        for (Long i : members) {
            buf.append(i);
            buf.append(",");
        }
        // Removes the trailing comma, turning member:{1,2,} into member:{1,2}; it is skipped for
        // an empty set.
        if (!members.isEmpty()) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("}, grouptype=");
        buf.append(groupType);
        return buf.toString();
    }
}
