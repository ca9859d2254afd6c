/*
 * Encodes and decodes the reply to a relation check: a map of Long keys to Long values, a result
 * code and a reserved string map. size(), marshall() and unmarshall() share the order seqId,
 * checkRes, rescode, reserved. Changing one of them without the others shifts every later field.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationCheckRes : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var checkRes: MutableMap<Long, Long> = mutableMapOf()
    var rescode: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 4 = 8 bytes; the rest comes from ProtoUtils sizing both maps.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(checkRes)
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.putMap(out, checkRes, java.lang.Long::class.java)
        out.putInt(rescode)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // Both key and value use the boxed java.lang.Long class, which matches the boxed
            // entries the map stores.
            ProtoUtils.getMap(inByteBuffer, checkRes, java.lang.Long::class.java, java.lang.Long::class.java)
            rescode = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Running out of bytes partway through the message becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationCheckRes{" +
                "seqId=" + seqId + ',' +
                "checkRes=" + checkRes + ',' +
                "rescode=" + rescode + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 79018

        @JvmStatic
        fun getUri() = URI
    }
}
