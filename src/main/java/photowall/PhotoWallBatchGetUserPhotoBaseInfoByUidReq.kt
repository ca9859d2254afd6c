package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.b_2
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Request holding a uid list with matching offset, count and orderType lists, plus a string map.
 */
class PhotoWallBatchGetUserPhotoBaseInfoByUidReq : SeqUriMessage {
    var seqId: Int = 0
    private var queryUids: MutableList<Long> = mutableListOf()
    /**
     * queryUids, offset, count and orderType are four separate lists, each encoded on its own.
     * Nothing here checks that they have the same length.
     */
    private var offset: MutableList<Int> = mutableListOf()
    private var count: MutableList<Int> = mutableListOf()
    private var orderType: MutableList<Int> = mutableListOf()
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 bytes for seqId, then one b_2.b term per list in marshall's order, then b_2.c for
     * reserved.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += b_2.b(queryUids)
        size += b_2.b(offset)
        size += b_2.b(count)
        size += b_2.b(orderType)
        size += b_2.c(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        b_2.e(out, queryUids, Long::class.javaObjectType)
        // Int::class.javaObjectType is java.lang.Integer, matching the boxed elements of
        // MutableList<Int>.
        b_2.e(out, offset, Int::class.javaObjectType)
        b_2.e(out, count, Int::class.javaObjectType)
        b_2.e(out, orderType, Int::class.javaObjectType)
        b_2.f(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // The lists are read back in the order they were written: uids, offset, count, orderType,
        // then reserved. A short buffer becomes InvalidProtocolData.
        try {
            seqId = inByteBuffer.int
            b_2.l(inByteBuffer, queryUids, Long::class.javaObjectType)
            b_2.l(inByteBuffer, offset, Int::class.javaObjectType)
            b_2.l(inByteBuffer, count, Int::class.javaObjectType)
            b_2.l(inByteBuffer, orderType, Int::class.javaObjectType)
            b_2.m(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * This setter and the three below store the caller's list itself, not a copy.
     */
    fun setQueryUids(queryUids: MutableList<Long>) {
        this.queryUids = queryUids
    }

    fun setOffset(offset: MutableList<Int>) {
        this.offset = offset
    }

    fun setCount(count: MutableList<Int>) {
        this.count = count
    }

    fun setOrderType(orderType: MutableList<Int>) {
        this.orderType = orderType
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_PhotoWallBatchGetUserPhotoBaseInfoByUidReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",queryUids=").append(queryUids)
                .append(",offset=").append(offset)
                .append(",count=").append(count)
                .append(",orderType=").append(orderType)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 7340
    }
}
