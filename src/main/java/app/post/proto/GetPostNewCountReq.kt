/*
 * Builds and parses a request for a count of new posts. appId, seqId and listType come first, then
 * a string-to-string extraMap, then schoolId. Because schoolId follows the variable-length map,
 * its byte offset depends on the map's encoded length, so the map must be written and read with
 * identical key and value types.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostNewCountReq : SeqUriMessage {

    var appId = 0
    var seqId = 0
    var listType = 0
    var extraMap: MutableMap<String, String> = linkedMapOf<String, String>()
    var schoolId = 0L

    /**
     * The message code is a literal, not a companion field.
     */
    override fun uri() = 53162

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 12 fixed bytes before the map and 8 after it, 20 in all, plus mapSize(extraMap).
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 4
        size += ProtoUtils.mapSize(extraMap)
        size += 8
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putInt(listType)
        ProtoUtils.marshallMap(out, extraMap, String::class.java)
        // Written after the map, so with a map taking 30 bytes schoolId starts at offset 12 + 30 =
        // 42.
        out.putLong(schoolId)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            listType = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(inByteBuffer,extraMap,String::class.java,String::class.java)
            // Read only after the map has been consumed. If the buffer ends inside these 8 bytes,
            // the underflow becomes InvalidProtocolData while extraMap is already filled.
            schoolId = inByteBuffer.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostNewCountReq{")
        sb.append("appId=").append(appId)
        sb.append(",seqId=").append(seqId)
        sb.append(",listType=").append(listType)
        sb.append(",extraMap=").append(extraMap)
        sb.append(",schoolId=").append(schoolId)
        sb.append("}")
        return sb.toString()
    }

    companion object
}
