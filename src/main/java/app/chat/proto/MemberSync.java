/*
 * Converts a sync reply to and from bytes. The reply has fixed header fields, two MemberInfo
 * lists, and a map from long keys to string-to-string maps. size() adds the 44-byte fixed part,
 * both lists, and a 4-byte count plus per-entry bytes for the map; marshall writes these in that
 * order and unmarshall reads them back. The map section is decoded leniently: an entry that fails
 * is logged and skipped while the remaining entries are still read. toString prints every field,
 * with each MemberInfo wrapped in braces.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import app.log.LogFacade;
import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * <p>
 * 原型：
 * struct MemberSync {
 * uint32 appid;                             // 应用id
 * uint32 seq;                               // 序列号
 * uint64 fromuid;                           // 请求者 uid
 * uint64 sessionid;                         // session id
 * uint16 rescode;                           // 结果返回码
 * byte updatetype;                          // 更新类型
 * byte cursorflag;                          // 游标标志
 * uint64 lastseq;                           // 最后 seq
 * uint64 baseseq;                           // 基准 seq
 * vector<MemberInfo> joinmember;            // 加入成员
 * vector<MemberInfo> outmember;             // 退组成员
 * };
 */
public class MemberSync implements SeqUriMessage {
    /**
     * Holds 0xd1a1, which is 53665, the same value uri() returns.
     */
    public static int uriCode = 0xd1a1;

    public MemberSync() {
    }

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 fromuid;
    public long fromUid;

    // uint64 sessionid;
    public long sessionId;

    // uint16 rescode;
    public short resCode;

    // byte updatetype;
    public byte updateType;

    // byte cursorflag;
    public byte cursorFlag;

    // uint64 lastseq;
    public long lastSeq;

    // uint64 baseseq;
    public long baseSeq;

    /**
     * The elements are MemberInfo records. unmarshall fills these same list objects through
     * ProtoUtils rather than assigning new lists.
     */
    public List<MemberInfo> joinMembers = new ArrayList<MemberInfo>();
    public List<MemberInfo> outMembers = new ArrayList<MemberInfo>();
    /**
     * Each key is sent as an 8-byte long and each value as a ProtoUtils map. Entries come out in
     * HashMap order, not insertion order.
     */
    public Map<Long, Map<String, String>> memberInfos = new HashMap<>();

    public int seq() {
        return this.seqNum;
    }

    public void setSeq(int seq) {
        this.seqNum = seq;
    }

    public int uri() {
        return 53665;
    }

    public int size() {
        int size = 0;
        // The fixed fields total 44 bytes: two 4-byte ints, two 8-byte longs, a 2-byte short, two
        // single bytes, then two more 8-byte longs.
        size += 4 + 4 + 8 + 8 + 2 + 1 + 1 + 8 + 8;
        size += ProtoUtils.sizeOfList(this.joinMembers);
        size += ProtoUtils.sizeOfList(this.outMembers);

        // the map's element count is always written, even when the map is null
        int elem_size = 4;
        final Map<Long, Map<String, String>> infoMap = this.memberInfos;
        if (infoMap != null) {
            for (Iterator elem_iter = infoMap.entrySet().iterator(); elem_iter.hasNext(); ) {
                Map.Entry elem_entry = (Entry) elem_iter.next();
                Long key = (Long) elem_entry.getKey();
                // Each entry adds 8 bytes for its key plus sizeOfMap for its value. For example,
                // two entries cost 4 + 16 = 20 bytes before their inner maps are counted.
                elem_size += 8;

                Map<String, String> value_elem = (Map<String, String>) elem_entry.getValue();
                elem_size += ProtoUtils.sizeOfMap(value_elem);
            }
        }
        size += elem_size;

        return size;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqNum);
        out.putLong(this.fromUid);
        out.putLong(this.sessionId);
        // resCode, updateType and cursorFlag live in signed Java types. An unsigned 0xFFFF in
        // resCode therefore reads back as -1, although the bits on the wire are the same.
        out.putShort(this.resCode);
        out.put(this.updateType);
        out.put(this.cursorFlag);
        out.putLong(this.lastSeq);
        out.putLong(this.baseSeq);
        ProtoUtils.putList(out, this.joinMembers, MemberInfo.class);
        ProtoUtils.putList(out, this.outMembers, MemberInfo.class);
        // A null map and an empty map produce identical bytes, a single count of 0, which matches
        // the 4 bytes size() always adds.
        if (this.memberInfos != null && this.memberInfos.size() != 0) {
            out.putInt(this.memberInfos.size());

            for (Iterator elem_iter = this.memberInfos.entrySet().iterator(); elem_iter.hasNext(); ){
                Map.Entry elem_entry = (Entry) elem_iter.next();
                Long key_elem = (Long) elem_entry.getKey();
                // Each key is unboxed to 8 bytes and its value map follows immediately; unmarshall
                // depends on this key-then-map pairing.
                out.putLong(key_elem.longValue());

                Map<String, String> value_elem = (Map<String, String>) elem_entry.getValue();
                ProtoUtils.putMap(out, value_elem, String.class);
            }
        } else {
            out.putInt(0);
        }
        return out;
    }


    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqNum = in.getInt();
            this.fromUid = in.getLong();
            this.sessionId = in.getLong();
            this.resCode = in.getShort();
            this.updateType = in.get();
            this.cursorFlag = in.get();
            this.lastSeq = in.getLong();
            this.baseSeq = in.getLong();
            ProtoUtils.getList(in, this.joinMembers, MemberInfo.class);
            ProtoUtils.getList(in, this.outMembers, MemberInfo.class);
        } catch (BufferUnderflowException e) {
            // Only an underflow in the fixed part or in the lists is wrapped here; the map section
            // has its own try below.
            throw new InvalidProtocolData(e);
        }

        try {
            // The count is read as a signed int, so a zero or negative value skips the loop and
            // leaves memberInfos as it was.
            int elem_size = in.getInt();
            for (int elem_i = 0; elem_i < elem_size; elem_i++) {
                try {
                    Long key_elem = in.getLong();
                    Map<String, String> value_elem = new HashMap<String, String>();
                    ProtoUtils.getMap(in, value_elem, String.class, String.class);
                    // put replaces the earlier value when a key repeats, so the later map wins.
                    memberInfos.put(key_elem, value_elem);
                }catch(Exception elem_exception) {
                    // The failing entry is logged and not added. The loop then continues from
                    // wherever the buffer position stopped, so one bad entry does not fail the
                    // whole message.
                    LogFacade.warnWithThrowable("ProtoHelper", "unmarshal faield", elem_exception);
                }
            }
        } catch (Exception e) {
            // Any exception that escapes the loop, such as an underflow while reading the count,
            // becomes InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(this.appId);
        buffer.append(", seq=");
        // seq is printed as an unsigned value, so a seqNum of -2 shows as 4294967294.
        buffer.append(0XFFFFFFFFL & this.seqNum);
        buffer.append(", fromuid=");
        buffer.append(this.fromUid);
        buffer.append(", sessionid=");
        buffer.append(this.sessionId);
        buffer.append(", rescode=");
        buffer.append(this.resCode);
        buffer.append(", updatetype=");
        buffer.append(this.updateType);
        buffer.append(", cursorflag=");
        buffer.append(this.cursorFlag);
        buffer.append(", lastseq=");
        buffer.append(this.lastSeq);
        buffer.append(", baseseq=");
        buffer.append(this.baseSeq);
        buffer.append(", joinmember:");
        buffer.append("[");
        final Iterator memberInfo_iter = this.joinMembers.iterator();

        while (memberInfo_iter.hasNext()) {
            MemberInfo memberInfo_item = (MemberInfo) memberInfo_iter.next();
            buffer.append("{");
            buffer.append(memberInfo_item.toString());
            buffer.append("}");
            buffer.append(",");
        }

        if (!this.joinMembers.isEmpty()) {
            // Removes the comma after the last {…} block, giving [{a},{b}] for two members.
            // Nothing is removed when the list is empty.
            buffer.deleteCharAt(buffer.length() - 1);
        }

        buffer.append("]");
        buffer.append(", outmember:");
        buffer.append("[");
        final Iterator memberInfo_iter1 = this.outMembers.iterator();

        while (memberInfo_iter1.hasNext()) {
            MemberInfo memberInfo_item = (MemberInfo) memberInfo_iter1.next();
            buffer.append("{");
            buffer.append(memberInfo_item.toString());
            buffer.append("}");
            buffer.append(",");
        }

        if (!this.outMembers.isEmpty()) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        buffer.append("]");

        // The map section is printed only when memberInfos is non-null, and entries with a null
        // key or null value are left out.
        if (memberInfos != null) {
            buffer.append(", memberInfos:");
            buffer.append("[");
            for (Iterator elem_iter = this.memberInfos.entrySet().iterator(); elem_iter.hasNext(); ) {
                Map.Entry elem_entry = (Entry) elem_iter.next();
                if (elem_entry != null) {
                    Long keyElem = (Long) elem_entry.getKey();
                    Map<String, String> valueElem = (Map<String, String>) elem_entry.getValue();
                    if (keyElem != null && valueElem != null) {
                        buffer.append("{");
                        buffer.append(keyElem);
                        buffer.append(":");
                        buffer.append(valueElem);
                        buffer.append("}");
                        buffer.append(",");
                    }
                }
            }

            buffer.append("]");
        }

        return buffer.toString();
    }
}
