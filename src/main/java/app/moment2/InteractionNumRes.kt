/*
 * Holds a response with a request sequence id, a result code, unread and total interaction counts,
 * and a timestamp, laid out as a fixed 24-byte record. seq and setSeq read and write seqId, which
 * is also the first field on the wire. size, marshall and unmarshall must list the fields in one
 * shared order.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import app.net.packet.SeqUriMessage

/**
 * @Description 获取未读和全量 res
 */
class InteractionNumRes : SeqUriMessage {

    /**
     * 请求包的seq id
     */
    var seqId: Int = 0
    /**
     * 返回码
     */
    var rescode: Int = 0

    /**
     * 消息列表未读数量
     */
    var interactionNotReadNum: Int = 0
    /**
     * 消息列表总数量
     */
    var interactionAllNum: Int = 0

    var ts: Long = 0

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
     * The sum is 4+4+4+4+8 = 24 bytes, the same every time because no field has a variable length;
     * marshall needs at least this much room left in out.
     */
    override fun size(): Int {
        var size: Int = 0
        size += 4 //seqId
        size += 4 //rescode
        size += 4 // interactionNotReadNum
        size += 4 // interactionAllNum
        size += 8 // ts
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putInt(interactionNotReadNum)
        out.putInt(interactionAllNum)
        out.putLong(ts)
        return out
    }

    /**
     * A truncated buffer causes a ByteBuffer underflow, which becomes InvalidProtocolData. Fields
     * read before the gap keep their new values, so rescode can be set while the counts still hold
     * older values.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            interactionNotReadNum = inByteBuffer.int
            interactionAllNum = inByteBuffer.int
            ts = inByteBuffer.long

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_GetInteractionNumRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",interactionNotReadNum=" + interactionNotReadNum +
                ",interactionAllNum=" + interactionAllNum +
                ",ts=" + ts +
                '}'.toString()
    }

    companion object {

        /**
         * This is a shared mutable companion value that uri() reads on every call, so changing it
         * affects every instance.
         */
        var uriCode: Int = 6314
    }
}
