/*
 * Minimal 8-byte response made of seqId then rescode, each a 4-byte int, read back in the same
 * order. A buffer with too few remaining bytes makes unmarshall throw InvalidProtocolData.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * @Description 点赞應答
 */
class PostLikeRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // rescode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // If the underflow happens here, seqId has already been overwritten before the
            // exception is thrown.
            rescode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PostLikeRes{seqId=$seqId,rescode=$rescode}"
    }

    companion object {
        var URI: Int = 2218
    }
}
