/*
 * Carries a country reply as a binary message with a fixed field order: appId, seq, fromUid and
 * sessionId, then an infos string map, a country string and groupType. size, marshall and
 * unmarshall all walk the fields in that one order. size must therefore match the bytes marshall
 * writes, and unmarshall must read them back in the same sequence. seq is exposed through setSeq
 * and seq, and toString renders every field for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class CountryInfoRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    /**
     * Starts empty so that size, marshall and toString work on a new instance; unmarshall reads
     * entries into this existing map.
     */
    public Map<String, String> infos = new HashMap<String, String>();
    public String country;
    public int groupType;

    @Override
    public int uri() {
        return 0xD2A1;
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
        // 28 fixed bytes (24 before infos, 4 for groupType) plus infos and country as sized by
        // ProtoUtils.
        return 4 + 4 + 8 + 8 + ProtoUtils.mapSize(infos) + ProtoUtils.stringSize(country) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
        ProtoUtils.marshallMap(buf, infos, String.class);
        ProtoUtils.marshallString(buf, country);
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
            // Keys and values are both decoded as strings, matching the String entries marshall
            // writes.
            ProtoUtils.unmarshallMap(buf, infos, String.class, String.class);
            country = ProtoUtils.unmarshallString(buf);
            groupType = buf.getInt();
        } catch(BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("appid=");
        buf.append(appId);
        buf.append(", seq=");
        // Masking widens seq to an unsigned long, so a seq of -1 prints as 4294967295.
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
        // Drops the comma after the last entry, giving infos:{a=1,b=2} instead of
        // infos:{a=1,b=2,}; it is skipped when the map is empty so the opening brace survives.
        if (!infos.isEmpty()) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append("}, country=");
        buf.append(country);
        buf.append(", grouptype=");
        buf.append(groupType);

        return buf.toString();
    }
}
