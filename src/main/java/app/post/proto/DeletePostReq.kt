/*
 * Encodes and decodes a fixed-length message of seqId, postId and appId, each at a fixed offset:
 * seqId at 0, postId at 4 and appId at 12. marshall and unmarshall use the same order, and size()
 * counts the same fields.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class DeletePostReq : SeqUriMessage {
    var seqId = 0
    var postId: Long = 0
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
        // 4 (seqId) + 8 (postId) + 4 (appId) = 16 bytes, whatever the field values.
        var size = 0
        size += 4
        size += 8
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            postId = inByteBuffer.getLong()
            appId = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // out needs at least 16 bytes remaining; a BufferOverflowException from a put is not
        // caught here.
        out.putInt(seqId)
        out.putLong(postId)
        out.putInt(appId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpDeletePostReq{" +
                "seqId=" + seqId +
                ",postId=" + postId +
                ",appid=" + appId +
                '}'.toString()
    }

    companion object {
        var URI = 26538
    }
}
