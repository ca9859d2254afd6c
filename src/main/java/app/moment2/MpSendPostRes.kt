/*
 * Holds a response to creating a post, containing a sequence id, a result code and the new post's
 * id as a fixed 16-byte record. marshall and unmarshall write and read the fields in the same
 * order that size counts them.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import app.net.packet.SeqUriMessage

/**
 * @Description 发帖 Res
 */
class MpSendPostRes : SeqUriMessage {

    var seqId: Int = 0

    var resCode: Int = 0

    // 生成的帖子id
    var postId: Long = 0

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }


    /**
     * The sum is 4+4+8 = 16 bytes for every instance.
     */
    override fun size(): Int {
        var size: Int = 0
        size += 4 //seqId
        size += 4 // rescode
        size += 8 // postId
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(postId)

        return out
    }

    /**
     * If fewer than 16 bytes remain, reading stops at the first short field, which may leave seqId
     * or resCode updated, and InvalidProtocolData is raised.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
            postId = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_MpSendPostRes{" +
                "seqId=" + seqId +
                ",resCode=" + resCode +
                ",postId=" + postId +
                '}'.toString()
    }

    companion object {

        var uriCode: Int = 26282
    }
}
