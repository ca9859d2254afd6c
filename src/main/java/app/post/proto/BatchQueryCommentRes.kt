/*
 * Response that returns comments keyed by comment id. seqId and rescode come first, then a map
 * whose layout is handled by ProtoUtils.mapSize, marshallMap and unmarshallMap. The LinkedHashMap
 * keeps entries in insertion order, so marshall writes them in the order in which they were put or
 * decoded.
 */
package app.post.proto

import app.moment2.PostCommentDetail
import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description 批量查询评论应答
 */
class BatchQueryCommentRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    var comments: MutableMap<Long, PostCommentDetail> = LinkedHashMap()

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
     * The fixed 8 bytes plus what ProtoUtils.mapSize counts for the map.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // rescode
        size += ProtoUtils.mapSize(comments) // comments
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        // Only the value class is passed when encoding, but unmarshallMap is given both the boxed
        // Long key class and the value class.
        ProtoUtils.marshallMap(out, comments, PostCommentDetail::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            // Entries are decoded into the existing comments map. A short buffer during the map
            // read is rethrown as InvalidProtocolData, just as it is for the fixed fields.
            ProtoUtils.unmarshallMap(
                inByteBuffer, comments, Long::class.javaObjectType,
                PostCommentDetail::class.java
            )
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchQueryCommentRes{seqId=$seqId,rescode=$rescode,comments=$comments}"
    }

    companion object {
        var URI: Int = 4778
    }
}
