/*
 * Response that maps each post id to a list of HighPraiseComment. The map is encoded by hand: a
 * 4-byte entry count, then for each entry an 8-byte post id followed by the comment list encoded
 * by ProtoUtils. size() walks the same map to predict that length. unmarshall fills
 * postToTopComments only after seqId and rescode, so encoder and decoder must keep this field
 * order.
 */
package app.post.proto

import app.moment2.HighPraiseComment
import app.net.packet.SeqUriMessage
import app.log.LogFacade
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description 批量查询精选评论
 */
class BatchQueryBestCommentRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    var postToTopComments: MutableMap<Long, MutableList<HighPraiseComment>> = HashMap()

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun uri(): Int {
        return URI
    }

    /**
     * 4 seqId + 4 rescode + 4 entry count, then per entry an 8-byte key plus ProtoUtils.collectionSize of its list; an
     * empty map totals 12 bytes.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // rescode
        var elemSize = 4 // postToTopComments size
        // Example: two posts whose lists each measure 20 bytes in collectionSize give 4 + 2 * (8 +
        // 20) = 60 here, so size() returns 68.
        postToTopComments.forEach { entry ->
            elemSize += 8
            elemSize += ProtoUtils.collectionSize(entry.value)
        }
        size += elemSize
        return size

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        if (postToTopComments == null || postToTopComments.isEmpty()) {
            out.putInt(0)
        } else {
            // Entries go out in HashMap iteration order, so post ids have no fixed order on the
            // wire; the count written here must equal the number of entries that follow.
            out.putInt(postToTopComments.size)
            postToTopComments.forEach { entry ->
                out.putLong(entry.key)
                ProtoUtils.marshallCollection(
                    out,
                    entry.value,
                    HighPraiseComment::class.java
                )
            }
        }
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

        try {
            // A zero or negative count skips the loop and adds nothing to the map.
            val size = inByteBuffer.int
            if (size > 0) {
                for (elemIdx in 0 until size) {
                    // An exception while reading one entry is only logged; that entry is not put
                    // in the map, and the loop moves on to the next index from wherever the buffer
                    // position stopped.
                    try {
                        val key = inByteBuffer.long
                        val value = ArrayList<HighPraiseComment>()
                        ProtoUtils.unmarshallCollection(inByteBuffer, value, HighPraiseComment::class.java)
                        postToTopComments[key] = value
                    } catch (elemException: Exception) {
                        LogFacade.warnWithThrowable("ProtoHelper", "unmarshal faield", elemException)
                    }
                }
            }
        } catch (elemException: Exception) {
            // Reached when reading the count itself fails, since exceptions inside each entry are
            // caught and logged by the inner handler.
            throw InvalidProtocolData(elemException)
        }

    }

    override fun toString(): String {
        return " PCS_BatchQueryBestCommentRes{seqId=$seqId,rescode=$rescode,postToTopComments=$postToTopComments}"
    }

    companion object {
        var URI: Int = 5290
    }
}
