/*
 * Converts one member record to and from bytes: two 8-byte numbers (uid, joinTime) followed by two
 * ProtoUtils strings (nickName, image). As a ProtoMarshallable it has no seq or uri, and
 * MemberSync carries it as list elements. size(), marshall and unmarshall all walk the four fields
 * in the same order, and toString formats them for logs.
 */
package app.chat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoMarshallable;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 *
 * 原型：
 * struct MemberInfo {
 *    uint64 uid;        // 成员 uid
 *    uint64 join_time;  // 加入时间
 *    string nick_name;  // 昵称
 *    string image;      // 头像
 * };
 */
public class MemberInfo implements ProtoMarshallable {

    public MemberInfo() {}

    // uint64 uid;
    public long uid;

    // uint64 join_time;
    public long joinTime;

    // string nick_name;
    public String nickName;

    // string image;
    public String image;


    @Override
    public int size() {
        int size = 0 ;
        // uid and joinTime take 8 bytes each, 16 in all, before the two variable-length strings.
        size += 8 + 8;
        size += ProtoUtils.sizeOfString(this.nickName);
        size += ProtoUtils.sizeOfString(this.image);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.uid);
        out.putLong(this.joinTime);
        ProtoUtils.putString(out, this.nickName);
        ProtoUtils.putString(out, this.image);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getLong();
            this.joinTime = in.getLong();
            this.nickName = ProtoUtils.getString(in);
            this.image = ProtoUtils.getString(in);
        } catch (BufferUnderflowException e) {
            // An underflow becomes InvalidProtocolData. If a string read fails, uid and joinTime
            // may already hold the new values.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("uid=");
        buffer.append(uid);
        buffer.append(", jointime=");
        buffer.append(joinTime);
        buffer.append(", nick_name=");
        buffer.append(nickName);
        buffer.append(", image=");
        buffer.append(image);
        return buffer.toString();
    }
}
