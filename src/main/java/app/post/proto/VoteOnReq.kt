/*
 * Encodes and decodes a fixed 20-byte message of seqId, postId as a long, optionId and appId.
 * marshall and unmarshall walk the fields in the same order, so postId sits at offset 4, optionId
 * at 12 and appId at 16.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class VoteOnReq : SeqUriMessage {
    var seqId = 0
    var postId: Long = 0
    var optionId = 0
    var appId = 0


    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        // 4 (seqId) + 8 (postId) + 4 (optionId) + 4 (appId) = 20, fixed regardless of the values.
        var size = 0
        size += 4
        size += 8
        size += 4
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // A buffer with under 20 bytes left fails partway through. The underflow becomes
            // InvalidProtocolData, and the earlier fields are already overwritten.
            seqId = inByteBuffer.getInt()
            postId = inByteBuffer.getLong()
            optionId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(postId)
        out.putInt(optionId)
        out.putInt(appId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpVoteOnReq{" +
                "seqId=" + seqId +
                ",postId=" + postId +
                ",optionId=" + optionId +
                ",appid=" + appId +
                '}'.toString()
    }

    companion object {
        var URI = 28074
    }
}
