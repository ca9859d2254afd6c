/*
 * Holds the reply made of seqId, a map from Int key to Int value, resCode and a String-to-String
 * map. The layout matches the visitor statistics reply, except that the statistics keys are
 * decoded as Int rather than Long. size(), marshall() and unmarshall() walk the fields in the same
 * order.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class RelationStatisticsRes : SeqUriMessage {
    var seqId: Int = 0
    var statistics: MutableMap<Int, Int> = LinkedHashMap()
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
        size += ProtoUtils.mapSize(statistics)
        // resCode is counted after the statistics map to mirror its place in the byte layout,
        // though the sum itself does not depend on order.
        size += 4 // resCode
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.marshallMap(out, statistics, Int::class.javaObjectType)
        out.putInt(resCode)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            // Key and value are both read as boxed Integer, and the map must be fully consumed
            // before resCode can be read.
            ProtoUtils.unmarshallMap(inByteBuffer, statistics, Int::class.javaObjectType, Int::class.javaObjectType)
            resCode = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationStatisticsRes{seqId=$seqId,statistics=$statistics,rescode=$resCode,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 77994
    }
}
