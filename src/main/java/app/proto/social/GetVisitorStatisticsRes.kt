/*
 * Holds a reply whose per-id counts come as a map from Long id to Int, placed between seqId and
 * resCode, followed by a String-to-String map. Because resCode sits after the first map, a decoder
 * must parse the whole statistics map before it can learn resCode. size(), marshall() and
 * unmarshall() all keep this order.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class GetVisitorStatisticsRes : SeqUriMessage {
    var seqId: Int = 0
    var statistics: MutableMap<Long, Int> = LinkedHashMap()
    var resCode: Int = 0
    var reserved: MutableMap<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        // The fixed part is 4+4 = 8 bytes for seqId and resCode; both maps add their encoded
        // sizes.
        size += ProtoUtils.mapSize(statistics)
        size += 4 // resCode
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // Writing names only the value class, while reading names both the key and value classes;
        // Int::class.javaObjectType is the boxed java.lang.Integer.
        ProtoUtils.marshallMap(out, statistics, Int::class.javaObjectType)
        out.putInt(resCode)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(inByteBuffer, statistics, Long::class.javaObjectType, Int::class.javaObjectType)
            resCode = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetVistorStatisticsRes{seqId=$seqId,statistics=$statistics,rescode=$resCode,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 4267
    }
}
