/*
 * Carries a list of sessions as a binary message: appId, seq, fromUid and a two-byte resCode, then
 * a collection of SessionInfo values, then a set of integer group types. Unlike the other session
 * messages, it has no sessionId field. marshall always writes both collections, while unmarshall
 * reads the group types only if bytes remain after the sessions. toString nests each session's own
 * toString output.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class SessionListRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public short resCode;
    /**
     * Elements are handed to ProtoUtils with SessionInfo.class, so the bytes for each entry come
     * from that type's own encoding.
     */
    public Vector<SessionInfo> sessions = new Vector<SessionInfo>();
    public Set<Integer> groupTypes = new LinkedHashSet<Integer>();

    @Override
    public int uri() {
        return 0xCDA1;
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
        // 18 fixed bytes (4 + 4 + 8 + 2) plus the two collections as sized by ProtoUtils.
        return 4 + 4 + 8 + 2 + ProtoUtils.collectionSize(sessions) + ProtoUtils.collectionSize(groupTypes);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putShort(resCode);
        ProtoUtils.marshallCollection(buf, sessions, SessionInfo.class);
        ProtoUtils.marshallCollection(buf, groupTypes, Integer.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            appId = buf.getInt();
            seq = buf.getInt();
            fromUid = buf.getLong();
            resCode = buf.getShort();
            // The sessions must be fully consumed before the group types can be read, which is the
            // same order marshall uses.
            ProtoUtils.unmarshallCollection(buf, sessions, SessionInfo.class);
            // group types may be absent at the end of the packet
            if (buf.hasRemaining()) {
                ProtoUtils.unmarshallCollection(buf, groupTypes, Integer.class);
            }
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // Any underflow becomes InvalidProtocolData; fields decoded earlier keep their values.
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
        buf.append(", rescode=");
        buf.append(resCode);
        buf.append(", sessions:");
        buf.append("[");
        for (SessionInfo i : sessions) {
            buf.append("{");
            // Each session is wrapped in braces around its own toString, giving sessions:[{…},{…}]
            // once the last comma is removed.
            buf.append(i.toString());
            buf.append("},");
        }
        if (!sessions.isEmpty()) {
            buf.deleteCharAt(buf.length()-1);
        }
        buf.append("], grouptypes:[");
        for (Integer i : groupTypes) {
            buf.append(i);
            buf.append(",");
        }
        // Removes the trailing comma from the group type list, so 1 and 2 print as
        // grouptypes:[1,2].
        if (!groupTypes.isEmpty()) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("]");

        return buf.toString();
    }
}
