/*
 * Builds and parses a list-fetch request. A fixed header of appId, seqId, three long indexes and
 * getListType comes first, and a nested RecommendParam follows and encodes itself into the same
 * buffer. size, marshall and unmarshall walk the fields in one order, so reordering any of them
 * breaks decoding of everything after that point.
 */
package app.post.proto

import app.moment2.RecommendParam
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetMainAggregationListReq : SeqUriMessage {

    var appId = 0
    var seqId = 0
    var startIndex = 0L
    var endIndex = 0L
    var hotIndex = 0L
    var getListType = 0
    var recommendParam = RecommendParam()

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 36 fixed bytes (4+4+8+8+8+4) plus whatever recommendParam.size() reports. A param reporting
     * 10 bytes gives 46.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        size += 8
        size += 8
        size += 4
        size += recommendParam.size()
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putLong(startIndex)
        out.putLong(endIndex)
        out.putLong(hotIndex)
        out.putInt(getListType)
        // The param must write exactly what its size() reports; otherwise a buffer sized from this
        // size() either overflows on put or ends with unused bytes.
        recommendParam.marshall(out)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            startIndex = inByteBuffer.getLong()
            endIndex = inByteBuffer.getLong()
            hotIndex = inByteBuffer.getLong()
            getListType = inByteBuffer.getInt()
            // Only a BufferUnderflowException thrown by this nested read is rewrapped. Any other
            // exception type passes through unchanged.
            recommendParam.unmarshall(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetMainAggregationListReq{")
        sb.append("appId=").append(appId)
        sb.append(",seqId=").append(seqId)
        sb.append(",startIndex=").append(startIndex)
        sb.append(",endIndex=").append(endIndex)
        sb.append(",hotIndex=").append(hotIndex)
        sb.append(",getListType=").append(getListType)
        sb.append(",recommendParam=").append(recommendParam)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 51626

    }
}
