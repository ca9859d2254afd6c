/*
 * Builds a request that carries seqId and appId, followed by a list of Long target ids and a
 * String-to-String map, and can also decode one from bytes. Unlike the ack types here, seqId is
 * written before appId. size(), marshall() and unmarshall() must therefore keep the order seqId,
 * appId, list, map.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap

class GetVisitorStatisticsReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var targetUids: MutableList<Long> = ArrayList()
    var reserved: MutableMap<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += ProtoUtils.listSize(targetUids)
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        // Long::class.javaObjectType is the boxed java.lang.Long class the helper takes as element
        // type, whereas Long::class.java would be the primitive long.
        ProtoUtils.marshallList(out, targetUids, Long::class.javaObjectType)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            // Decodes into the list already held by targetUids rather than assigning a new one.
            ProtoUtils.unmarshallList(inByteBuffer, targetUids, Long::class.javaObjectType)
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetVisitorStatisticsReq{seqId=$seqId,appid=$appId,targetUids=$targetUids,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 4011
    }
}
