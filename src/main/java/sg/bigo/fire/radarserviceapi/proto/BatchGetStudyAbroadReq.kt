/*
 * Encodes a request holding seqId and pageSize as two consecutive ints, 8 bytes in total. size,
 * marshall and unmarshall keep the same field order.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * 出国留学生名单
 */
class BatchGetStudyAbroadReq : SeqUriMessage {

    var seqId: Int = 0
    var pageSize: Int = 0

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        /**
         * Type id reported by uri(); the matching ack class uses a different id.
         */
        val pcsUri = 0x01AD
    }

    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //pageSize
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(pageSize)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // If fewer than 8 bytes remain, the underflow is rethrown as InvalidProtocolData.
        try {
            this.seqId = inByteBuffer.int
            this.pageSize = inByteBuffer.int
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_BatchGetStudyAbroadReq{")
        append("seqId=").append(seqId)
        append(",pageSize=").append(pageSize)
        append("}")
    }
}
