/*
 * Builds a request for statistics about one target id: seqId, appId and a 64-bit targetUid, then a
 * list of Int values and a String-to-String map. A caller can use size() to allocate a buffer
 * before marshall() writes the fields in that order. unmarshall() reads them back in the same
 * order and turns a short buffer into InvalidProtocolData.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap

class RelationStatisticsReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var targetUid: Long = 0L
    var dataTypes: MutableList<Int> = ArrayList()
    var reserved: MutableMap<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed part is 4+4+8 = 16 bytes; the list and the map add whatever the helpers count for
     * them, even when empty.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += 8 // targetUid
        size += ProtoUtils.listSize(dataTypes)
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(targetUid)
        ProtoUtils.marshallList(out, dataTypes, Int::class.javaObjectType)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            targetUid = inByteBuffer.getLong()
            // The element class here must match the Int class used in marshall, since both sides
            // have to agree on how each element is coded.
            ProtoUtils.unmarshallList(inByteBuffer, dataTypes, Int::class.javaObjectType)
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationStatisticsReq{seqId=$seqId,appid=$appId,targetUid=$targetUid,dataTypes=$dataTypes,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 77738
    }
}
