/*
 * Converts a session record to and from bytes as a ProtoMarshallable: four 8-byte longs, a 4-byte
 * operationFlag, two ProtoUtils strings and a trailing 4-byte groupType. Unlike the SeqUriMessage
 * classes, it has no seq or uri of its own. size() counts these parts, and marshall and unmarshall
 * write and read them in the same order. toString lists every field for logs.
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
 * struct SessionInfo {
 *    uint64 sessionid;       // session id
 *    uint64 create_time;     // session 创建时间
 *    uint64 join_time;       // session 加入时间
 *    uint64 owner;           // session owner uid
 *    uint32 operationflag;   // 操作标志
 *    string name;            // session 名称
 *    string image;           // session 头像
 *    uint32 grouptype;       // 组类型
 * };
 */
public class SessionInfo implements ProtoMarshallable {

    public SessionInfo() {}

    // uint64 sessionid;
    public long sessionId;

    // uint64 create_time;
    public long createTime;

    // uint64 join_time;
    public long joinTime;

    // uint64 owner;
    public long owner;

    // uint32 operationflag;
    public int operationFlag;

    // string name;
    public String name;

    // string image;
    public String image;

    // uint32 grouptype;
    public int groupType;

    @Override
    public int size() {
        int size = 0 ;
        // The part before the strings is 36 bytes: four longs make 32, plus 4 for operationFlag.
        size += 8 + 8 + 8 + 8 + 4;
        size += ProtoUtils.sizeOfString(this.name);
        size += ProtoUtils.sizeOfString(this.image);
        // groupType follows the two strings, so its 4 bytes are added separately. Moving it in
        // marshall alone would shift the offsets unmarshall expects.
        size += 4;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.sessionId);
        out.putLong(this.createTime);
        out.putLong(this.joinTime);
        out.putLong(this.owner);
        out.putInt(this.operationFlag);
        ProtoUtils.putString(out, this.name);
        ProtoUtils.putString(out, this.image);
        out.putInt(this.groupType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.sessionId = in.getLong();
            this.createTime = in.getLong();
            this.joinTime = in.getLong();
            this.owner = in.getLong();
            this.operationFlag = in.getInt();
            this.name = ProtoUtils.getString(in);
            this.image = ProtoUtils.getString(in);
            // groupType's position is known only after both variable-length strings have been
            // consumed, which is why it is read last.
            this.groupType = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // An underflow becomes InvalidProtocolData, and fields read before it keep their new
            // values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("sessionid=");
        buffer.append(sessionId);
        buffer.append(", createtime=");
        buffer.append(createTime);
        buffer.append(", jointime=");
        buffer.append(joinTime);
        buffer.append(", owner=");
        buffer.append(owner);
        buffer.append(", operationflag=");
        buffer.append(operationFlag);
        buffer.append(", name=");
        buffer.append(name);
        buffer.append(", image=");
        buffer.append(image);
        buffer.append(", grouptype=");
        buffer.append(groupType);
        return buffer.toString();
    }
}
