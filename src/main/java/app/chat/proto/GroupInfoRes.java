/*
 * Carries a group's details as a binary message. It starts with the appId, seq, fromUid and
 * sessionId header, then a result code, owner, creation time, member count and two operation
 * values, three strings, two more ints and a trailing attrs map. marshall writes the fields in
 * declaration order and unmarshall reads them back in that same order. unmarshall accepts a packet
 * that ends after groupType and then leaves attrs untouched. toString lists every field for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class GroupInfoRes implements SeqUriMessage {
    public int appId;
    public int seq;
    public long fromUid;
    public long sessionId;
    /**
     * Two bytes on the wire, so it sits between the longs without padding; moving it would shift
     * owner and every later field.
     */
    public short resCode;
    public long owner;
    public long createTime;
    public int memberCount;
    public int managerOperation;
    public int memberOperation;
    public String name;
    public String image;
    public String notice;
    public int maxMemberCount;
    public int groupType;
    /**
     * When a packet has no attrs section, unmarshall does not touch this map, so an instance
     * decoded more than once keeps entries from an earlier decode.
     */
    public Map<String, String> attrs = new HashMap<String, String>();

    @Override
    public int uri() {
        return 0xCFA1;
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
        // Must equal the bytes marshall writes, one term per write in the same order. The fixed
        // fields total 62 bytes (54 before name, 8 after notice), plus the three strings and attrs
        // as sized by ProtoUtils.
        return 4 + 4 + 8 + 8 + 2 + 8 + 8 + 4 + 4 + 4 + ProtoUtils.stringSize(name) + ProtoUtils.stringSize(image) + ProtoUtils.stringSize(notice) + 4 + 4 + ProtoUtils.mapSize(attrs);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(seq);
        buf.putLong(fromUid);
        buf.putLong(sessionId);
        buf.putShort(resCode);
        buf.putLong(owner);
        buf.putLong(createTime);
        buf.putInt(memberCount);
        buf.putInt(managerOperation);
        buf.putInt(memberOperation);
        ProtoUtils.marshallString(buf, name);
        ProtoUtils.marshallString(buf, image);
        ProtoUtils.marshallString(buf, notice);
        buf.putInt(maxMemberCount);
        buf.putInt(groupType);
        // Written on every call with no condition, so packets built here always carry the section
        // that unmarshall treats as optional.
        ProtoUtils.marshallMap(buf, attrs, String.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            appId = buf.getInt();
            seq = buf.getInt();
            fromUid = buf.getLong();
            sessionId = buf.getLong();
            // The read order must mirror marshall exactly: resCode comes after sessionId and
            // before owner, and reading it elsewhere would misalign everything after it.
            resCode = buf.getShort();
            owner = buf.getLong();
            createTime = buf.getLong();
            memberCount = buf.getInt();
            managerOperation = buf.getInt();
            memberOperation = buf.getInt();
            name = ProtoUtils.unmarshallString(buf);
            image = ProtoUtils.unmarshallString(buf);
            notice = ProtoUtils.unmarshallString(buf);
            maxMemberCount = buf.getInt();
            groupType = buf.getInt();
            // attrs may be absent at the end of the packet
            if (buf.hasRemaining()) {
                ProtoUtils.unmarshallMap(buf, attrs, String.class, String.class);
            }
        } catch(BufferUnderflowException e) {
            // A BufferUnderflowException from any read, including one inside the string fields,
            // ends here as InvalidProtocolData with the cause kept; fields read earlier stay
            // assigned.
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
        // Prints seq as unsigned, so a seq of -1 shows as 4294967295 rather than -1.
        buf.append(seq & 0xffffffffL);
        buf.append(", fromuid=");
        buf.append(fromUid);
        buf.append(", sessionid=");
        buf.append(sessionId);
        buf.append(", rescode=");
        buf.append(resCode);
        buf.append(", owner=");
        buf.append(owner);
        buf.append(", createtime=");
        buf.append(createTime);
        buf.append(", membercount=");
        buf.append(memberCount);
        buf.append(", manageroperation=");
        buf.append(managerOperation);
        buf.append(", memberoperation=");
        buf.append(memberOperation);
        buf.append(", name=");
        buf.append(name);
        buf.append(", image=");
        buf.append(image);
        buf.append(", notice=");
        buf.append(notice);
        buf.append(", maxmembercnt=");
        buf.append(maxMemberCount);
        buf.append(", grouptype=");
        buf.append(groupType);
        buf.append(", attrs={");
        for (Map.Entry<String, String> i : attrs.entrySet()) {
            // Each entry is wrapped as [key=value] plus a comma, so a map {a=1,b=2} yields
            // attrs={[a=1],[b=2]} in the map's iteration order once the last comma is removed.
            buf.append("[");
            buf.append(i.getKey());
            buf.append("=");
            buf.append(i.getValue());
            buf.append("],");
        }
        // Removes only the final comma after the last bracket; an empty map leaves attrs={}.
        if (attrs.size() > 0) {
            buf.deleteCharAt(buf.length() -1);
        }
        buf.append("}");
        return buf.toString();
    }
}
