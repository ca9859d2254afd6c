/*
 * Encodes and decodes a reply mapping Long keys to Int values, plus a result code and a reserved
 * string map. The field order shared by size(), marshall() and unmarshall() is seqId, relations,
 * rescode, reserved, and the reader depends on exactly that order.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetRelationRes : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var relations: MutableMap<Long, Int> = mutableMapOf()
    var rescode: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 4 = 8 bytes; ProtoUtils sizes both maps from their current entries.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(relations)
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.putMap(out, relations, Integer::class.java)
        out.putInt(rescode)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // The key and value types are given as the boxed java.lang.Long and Integer classes,
            // because the map holds boxed entries and Kotlin's Long::class.java would name the
            // primitive type.
            ProtoUtils.getMap(inByteBuffer, relations, java.lang.Long::class.java, Integer::class.java)
            rescode = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Underflow means the buffer ended before the last field was read; it is rethrown as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetRelationRes{" +
                "seqId=" + seqId + ',' +
                "relations=" + relations + ',' +
                "rescode=" + rescode + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 80810

        @JvmStatic
        fun getUri() = URI
    }
}
