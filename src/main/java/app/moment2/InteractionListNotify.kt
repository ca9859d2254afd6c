/*
 * Represents a push message that carries a sequence id, an unread count, a total count and a
 * timestamp as a fixed 20-byte record. size, marshall and unmarshall walk the same four fields in
 * the same order, so a new field must go in the same position in all three. uri and seq expose
 * uriCode and seqId to the messaging layer.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import app.net.packet.SeqUriMessage

/**
 * @Description 互动消息列表通知
 */
class InteractionListNotify : SeqUriMessage {

    /**
     * seqid
     */
    var seqId: Int = 0
    /**
     * 未读数量
     */
    var notReadNum: Int = 0
    /**
     * 消息列表总数量
     */
    var allNum: Int = 0

    /**
     * Sent as 8 bytes after the two counts; the code gives it no particular unit.
     */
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


    override fun size(): Int {
        var size: Int = 0
        size += 4 //seqId
        size += 4 //notReadNum
        size += 4 // allNum
        size += 8 //ts
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(notReadNum)
        out.putInt(allNum)
        out.putLong(ts)

        return out
    }

    /**
     * If the buffer runs short partway through, fields already read keep their new values before
     * InvalidProtocolData is thrown. For example, seqId is updated even when notReadNum cannot be
     * read.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            notReadNum = inByteBuffer.int
            allNum = inByteBuffer.int
            ts = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_InteractionListNotify{" +
                "seqId=" + seqId +
                ",notReadNum=" + notReadNum +
                ",allNum=" + allNum +
                ",ts=" + ts +
                '}'.toString()
    }

    companion object {

        /**
         * Declared as a var in the companion object, so every instance's uri() returns whatever
         * value it holds at call time.
         */
        var uriCode: Int = 6570
    }
}
