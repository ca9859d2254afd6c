/*
 * Encodes and decodes one uid and time entry with its own reserved string map. It is the element
 * type of GetNewFollowListRes.members and implements only ProtoMarshallable, so it carries no URI
 * or sequence id.
 */
package sg.bigo.fire.radarserviceapi.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationMemberInfo : ProtoMarshallable {
    var uid: Long = 0
    var time: Long = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    /**
     * Each entry takes 8 + 8 = 16 bytes before its reserved map.
     */
    override fun size(): Int {
        var size = 0
        size += Long.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putLong(time)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    /**
     * Decoding an enclosing message relies on this method consuming exactly the bytes marshall()
     * wrote. Otherwise, later fields in the parent are read from the wrong offset.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            uid = inByteBuffer.long
            time = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " RelationMemberInfo{" +
                "uid=" + uid + ',' +
                "time=" + time + ',' +
                "reserved=" + reserved +
                '}'
    }
}
