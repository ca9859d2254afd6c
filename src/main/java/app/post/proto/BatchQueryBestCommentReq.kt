/*
 * Request that asks for the top comments of several posts at once. It writes seqId, appId, uid,
 * topN and the postIds list into a ByteBuffer in that fixed order, and unmarshall reads them back
 * in the same order. size() must agree with what marshall writes so callers can size the buffer. A
 * buffer that runs short while decoding is turned into InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description 批量查询精选评论
 */
class BatchQueryBestCommentReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var uid: Long = 0
    var topN: Int = 0
    var postIds: MutableList<Long> = ArrayList()

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    /**
     * Overwrites seqId, which is also the first field marshall writes, so the value set here is
     * what goes on the wire.
     */
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed part is 4 + 4 + 8 + 4 = 20 bytes, plus what ProtoUtils.collectionSize counts for postIds.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += 8 // uid
        size += 4 // topN
        size += ProtoUtils.collectionSize(postIds) // postIds
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        out.putInt(topN)
        // Long::class.javaObjectType is the boxed java.lang.Long that ProtoUtils receives as the
        // element class (Long::class.java would be the primitive long); it matches the class
        // passed to unmarshallCollection.
        ProtoUtils.marshallCollection(out, postIds, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            uid = inByteBuffer.long
            topN = inByteBuffer.int
            ProtoUtils.unmarshallCollection(inByteBuffer, postIds, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchQueryBestCommentReq{seqId=$seqId,appId=$appId,uid=$uid,topN=$topN,postIds=$postIds}"
    }

    companion object {
        /**
         * A mutable var rather than a const, so any code may reassign it; uri() reads it on every
         * call.
         */
        var URI: Int = 5034
    }
}
