/*
 * Holds one group chat member and converts it to and from a binary buffer through the Marshallable
 * contract. size() predicts the byte count, marshall() writes the fields and unmarshall() reads
 * them back. All three use one field order: uid, userName, avatarUrl, groupOwner, extraInfo.
 * ProtoUtils encodes the strings and the map, so only its helpers know how long those parts are.
 */
package sg.bigo.fire.imserviceapi.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable

/**
 * 群聊成员信息
 */
class GroupChatMemberInfo: Marshallable {
    var uid: Long = 0
    var userName: String? = ""
    var avatarUrl: String? = ""

    /**
     * 群主标识
     */
    var groupOwner = 0

    /**
     * 扩展字段
     */
    var extraInfo: Map<String,String> = mutableMapOf()

    /**
     * The fixed part is 12 bytes: 8 for the uid long and 4 for the groupOwner int. ProtoUtils adds
     * the sizes of the two strings and the map, and the total has to match what marshall writes.
     */
    override fun size(): Int {
        var size = 0
        size += 8
        size += sg.bigo.svcapi.proto.ProtoUtils.stringSize(userName)
        size += sg.bigo.svcapi.proto.ProtoUtils.stringSize(avatarUrl)
        size += 4
        size += sg.bigo.svcapi.proto.ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        sg.bigo.svcapi.proto.ProtoUtils.marshallString(out, userName)
        sg.bigo.svcapi.proto.ProtoUtils.marshallString(out, avatarUrl)
        out.putInt(groupOwner)
        sg.bigo.svcapi.proto.ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            uid = inByteBuffer.long
            userName = sg.bigo.svcapi.proto.ProtoUtils.unmarshallString(inByteBuffer)
            avatarUrl = sg.bigo.svcapi.proto.ProtoUtils.unmarshallString(inByteBuffer)
            groupOwner = inByteBuffer.int
            // extraInfo is passed as the destination rather than assigned, so its declared Map
            // type holds the mutableMapOf instance that receives the entries.
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A buffer that ends early raises BufferUnderflowException. Wrapping it gives callers
            // only the InvalidProtocolData type declared by @Throws. Fields assigned before the
            // failure keep their new values.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " GroupChatMemberInfo {uid=$uid" +
                ",userName=$userName" +
                ",avatarUrl=$avatarUrl" +
                ",groupOwner=$groupOwner" +
                ",extraInfo=$extraInfo}"
    }
}
