/*
 * Carries session details as a binary message: appId, seq, fromUid and sessionId, then an infos
 * map of string pairs, then groupType. size, marshall and unmarshall all follow that order.
 * Because groupType comes after the variable-length map, unmarshall can reach it only after the
 * whole map is read.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class SessionInfoRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    /**
     * Starts empty so a new instance can be sized and written at once; unmarshall reads into this
     * existing map.
     */
    public Map<String, String> infos = new HashMap<String, String>();
    public int groupType;

    @Override
    public int uri() {
        return 0xD6A1;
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
        // 24 fixed bytes before infos and 4 for groupType, 28 in all, plus what ProtoUtils counts
        // for the map.
        return 4 + 4 + 8 + 8 + ProtoUtils.mapSize(infos) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
        ProtoUtils.marshallMap(buf, infos, String.class);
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
            // Both keys and values are decoded as strings, matching what marshall wrote.
            ProtoUtils.unmarshallMap(buf, infos, String.class, String.class);
            groupType = buf.getInt();
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            // A short buffer becomes InvalidProtocolData, and fields read earlier keep their new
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

        buf.append(", infos:{");
        for (Map.Entry<String, String> i : infos.entrySet()) {
            buf.append(i.getKey());
            buf.append("=");
            buf.append(i.getValue());
            buf.append(",");
        }
        // Drops the comma after the last pair, so infos:{a=1,} becomes infos:{a=1}; an empty map
        // stays infos:{}.
        if (!infos.isEmpty()) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("}, grouptype=");
        buf.append(groupType);

        return buf.toString();
    }
}
