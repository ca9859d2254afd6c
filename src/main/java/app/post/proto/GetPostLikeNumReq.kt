/*
 * Builds and parses a request for like counts: seqId, appId, uid and likeType as 20 fixed bytes,
 * then the postIds list of longs. The three methods share one field order, and a short buffer
 * during decoding becomes InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostLikeNumReq : SeqUriMessage {

    var seqId = 0
    var appId = 0
    var uid = 0L
    /**
     * Sits on the wire between uid and the list; nothing here limits its range.
     */
    var likeType = 0
    var postIds: MutableList<Long> = arrayListOf<Long>()

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 4+4+8+4 = 20 fixed bytes plus the value ProtoUtils.collectionSize returns for postIds.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        size += 4
        size += ProtoUtils.collectionSize(postIds)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        // Written at byte offset 16, right after the 8-byte uid. Moving it shifts the list's
        // start, so marshall, unmarshall and size must change together.
        out.putInt(likeType)
        ProtoUtils.marshallCollection(out, postIds, java.lang.Long::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
            likeType = inByteBuffer.getInt()
            // The list is read last. If the sender wrote more or fewer elements than the count it
            // encoded, the error shows up here or in a later message, not in the fixed fields.
            ProtoUtils.unmarshallCollection(inByteBuffer,postIds,java.lang.Long::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostLikeNumReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",appId=").append(appId)
        sb.append(",uid=").append(uid)
        sb.append(",likeType=").append(likeType)
        sb.append(",postIds=").append(postIds)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 938

    }
}
