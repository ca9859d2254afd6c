/*
 * Request that fetches several comments by id. It writes seqId, appId, uid and the commentIds list
 * into a ByteBuffer and decodes them in the same order. size() adds 16 fixed bytes to the length
 * ProtoUtils reports for the list, and it must agree with marshall for buffer allocation. A buffer
 * that is too short while decoding becomes InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description 批量查询评论请求
 */
class BatchQueryCommentReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var uid: Long = 0
    var commentIds: MutableList<Long> = ArrayList()

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed 16 bytes (seqId, appId, uid) plus what ProtoUtils.collectionSize counts for commentIds.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += 8 // uid
        size += sg.bigo.svcapi.proto.ProtoUtils.collectionSize(commentIds) // commentIds
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        // The boxed java.lang.Long class is passed as the element class; it must match the class
        // given to unmarshallCollection so that both sides treat the ids the same way.
        ProtoUtils.marshallCollection(out, commentIds, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            uid = inByteBuffer.long
            // Decoding writes into the list this instance already holds. The catch covers only
            // BufferUnderflowException, so any other exception from ProtoUtils propagates
            // unchanged.
            ProtoUtils.unmarshallCollection(inByteBuffer, commentIds, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchQueryCommentReq{seqId=$seqId,appId=$appId,uid=$uid,commentIds=$commentIds}"
    }

    companion object {
        var URI: Int = 4522
    }
}
