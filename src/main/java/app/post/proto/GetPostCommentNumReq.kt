/*
 * Builds and parses a request for comment counts. seqId, appId and uid fill 16 fixed bytes, and
 * the postIds list of longs follows through ProtoUtils. unmarshall reads in the same order as
 * marshall writes, and a buffer that runs out part way is reported as InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostCommentNumReq : SeqUriMessage {

    var seqId = 0
    var appId = 0
    var uid = 0L
    /**
     * The element class is passed to ProtoUtils as java.lang.Long, the boxed Java type behind
     * Kotlin's Long elements.
     */
    var postIds: MutableList<Long> = arrayListOf<Long>()

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 16 fixed bytes (two ints and the uid long) plus the value ProtoUtils.collectionSize returns for postIds.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        size += ProtoUtils.collectionSize(postIds)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        // Written last, after the fixed header; size() counts the same list with collectionSize,
        // so the two must stay in step.
        ProtoUtils.marshallCollection(out, postIds, java.lang.Long::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
            // Decodes into the existing postIds object rather than assigning a new list.
            ProtoUtils.unmarshallCollection(inByteBuffer,postIds,java.lang.Long::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostCommentNumReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",appId=").append(appId)
        sb.append(",uid=").append(uid)
        sb.append(",postIds=").append(postIds)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 426

    }
}
