/*
 * Encodes and decodes a fixed 8-byte request: seqId, then pageSize. pageSize is private and is set
 * through setPageSize before marshall.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class BatchGetRecommendPhotoWallReq : SeqUriMessage {
    var seqId: Int = 0
    /**
     * Has no public getter; unmarshall and setPageSize are the only ways it changes.
     */
    private var pageSize: Int = 0
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Returns 8 on every call: 4 for seqId plus 4 for pageSize, exactly the two putInt calls in
     * marshall.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(pageSize)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            pageSize = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            // A buffer with under 8 bytes left fails on one of the two getInt calls and is
            // reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    /**
     * No range check is made; any Int, including zero or a negative value, is written as it is.
     */
    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_BatchGetRecommendPhotoWallReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",pageSize=").append(pageSize)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 5548
    }
}
