/*
 * Converts one wire message to and from a ByteBuffer through public fields. size() reports the
 * byte count, marshall writes the fields in a fixed order, and unmarshall reads them back in that
 * same order, so the three must change together. The four fixed-width numbers come first, followed
 * by a string, the uid set and a second string, all written through ProtoUtils. seq() and setSeq()
 * expose seqNum, uri() returns the constant that tags this message type, and toString renders the
 * fields for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 *
 * 原型：
 * struct GroupCreate {
 *    uint32 appid;                     // 应用id
 *    uint32 seq;                       // 序列号
 *    uint64 owner;                     // 创建者 uid
 *    uint64 fromseqid;                 // 起始 seqid
 *    string name;                      // 群名
 *    string image;                     // 头像
 *    set<uint64> member;               // 成员集合
 *    string country;                   // 国家码
 * };
 */
public class GroupCreate implements SeqUriMessage {

    public GroupCreate() {}

    // uint32 appid;
    public int appId;

    // uint32 seq;
    public int seqNum;

    // uint64 owner;
    public long owner;

    // uint64 fromseqid;
    public long fromSeqId;

    // string name;
    public String name;

    // string image;
    public String image;

    // set<uint64> member;
    public Set<Long> members = new LinkedHashSet<Long>();

    // string country;
    public String country;


    @Override
    public int seq() {
        return seqNum;
    }

    @Override
    public void setSeq(int seq) {
        this.seqNum = seq;
    }

    @Override
    public int uri() {
        return 51361;
    }

    @Override
    public int size() {
        int size = 0 ;
        // The fixed part is 24 bytes: appId and seqNum take 4 each, and owner and fromSeqId take 8
        // each.
        size += 4 + 4 + 8 + 8;
        size += ProtoUtils.sizeOfString(this.name);
        size += ProtoUtils.sizeOfString(this.image);
        // members is a LinkedHashSet, so a uid added twice is counted and sent once, and iteration
        // follows insertion order.
        size += ProtoUtils.sizeOfList(this.members);
        size += ProtoUtils.sizeOfString(this.country);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Relative puts advance the buffer's position. If fewer than size() bytes remain, a
        // BufferOverflowException is thrown partway, after the earlier fields have already been
        // written.
        out.putInt(this.appId);
        out.putInt(this.seqNum);
        out.putLong(this.owner);
        out.putLong(this.fromSeqId);
        ProtoUtils.putString(out, this.name);
        ProtoUtils.putString(out, this.image);
        ProtoUtils.putList(out, members, Long.class);
        ProtoUtils.putString(out, this.country);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqNum = in.getInt();
            this.owner = in.getLong();
            this.fromSeqId = in.getLong();
            this.name = ProtoUtils.getString(in);
            this.image = ProtoUtils.getString(in);
            // The members set object is kept, and ProtoUtils places the decoded uids into it
            // instead of a new set being assigned.
            ProtoUtils.getList(in, members, Long.class);
            this.country = ProtoUtils.getString(in);
        } catch (BufferUnderflowException e) {
            // An underflow is rethrown as InvalidProtocolData, and any field read before the
            // underflow keeps its new value.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=");
        buffer.append(appId);
        buffer.append(", seq=");
        // Masking with 0xFFFFFFFF prints seq as an unsigned 32-bit number, so a seqNum of -1 shows
        // as 4294967295.
        buffer.append(0XFFFFFFFFL & seqNum);
        buffer.append(", owner=");
        buffer.append(owner);
        buffer.append(", fromseqid=");
        buffer.append(fromSeqId);
        buffer.append(", name=");
        buffer.append(name);
        buffer.append(", image=");
        buffer.append(image);
        buffer.append(", member:");
        buffer.append("[");
        for (Long member : members) {
            buffer.append(member);
            buffer.append(",");
        }
        // Removes the comma the loop leaves after the last uid, so uids 5 and 7 render as 5,7. An
        // empty set has no comma to remove.
        if (!members.isEmpty()) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        buffer.append(", country=");
        buffer.append(country);
        buffer.append("]");
        return buffer.toString();
    }
}
