/*
 * Builds and parses a post-list request: appId, seqId, startIndex and listType at fixed offsets,
 * then a string-to-string extraMap handled by ProtoUtils. Because the map comes last, its variable
 * length never shifts the fixed fields. Any short read while decoding surfaces as
 * InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetNormalPostListReq : SeqUriMessage {

    var appId = 0
    var seqId = 0
    var startIndex = 0L
    var listType = 0
    /**
     * A LinkedHashMap, so iteration, and with it toString output, follows insertion order.
     */
    var extraMap: MutableMap<String, String> = linkedMapOf<String, String>()

    /**
     * The message code is a literal here rather than a companion field, so unlike some sibling
     * messages there is no uriCode to reassign.
     */
    override fun uri() = 52650

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 20 fixed bytes (4+4+8+4) plus the value ProtoUtils.mapSize returns for extraMap.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        size += 4
        size += ProtoUtils.mapSize(extraMap)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putLong(startIndex)
        out.putInt(listType)
        ProtoUtils.marshallMap(out, extraMap, String::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            startIndex = inByteBuffer.getLong()
            listType = inByteBuffer.getInt()
            // Keys and values are both decoded as String into the existing extraMap object; the
            // field itself is never reassigned.
            ProtoUtils.unmarshallMap(inByteBuffer,extraMap,String::class.java,String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetNormalPostListReq{")
        sb.append("appId=").append(appId)
        sb.append(",seqId=").append(seqId)
        sb.append(",startIndex=").append(startIndex)
        sb.append(",listType=").append(listType)
        sb.append(",extraMap=").append(extraMap)
        sb.append("}")
        return sb.toString()
    }

    companion object
}
