/*
 * Encodes and decodes the reply to a relation operation: a sequence id, a result code and a
 * reserved string map, written and read in that order. size() gives 4 + 4 = 8 bytes plus the map,
 * which matches what marshall() writes.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationOpRes : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var rescode: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    /**
     * uri() reads the mutable companion URI on every call, so assigning URI changes what every
     * instance reports.
     */
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A short buffer yields InvalidProtocolData instead of a raw BufferUnderflowException.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationOpRes{" +
                "seqId=" + seqId + ',' +
                "rescode=" + rescode + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 77482
    }
}
