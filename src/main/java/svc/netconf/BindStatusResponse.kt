package svc.netconf

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Answer to BindStatusRequest, under URI 13976: bit n of bindBits is set when an account of type
 * n (AccountType.type, e.g. 21 WeChat) is bound.
 */
class BindStatusResponse : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var rescode: Int = 0
    var bindBits: Long = 0

    override fun size(): Int = 4 + 4 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putLong(bindBits)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            bindBits = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "BindStatusResponse{seqId=$seqId,rescode=$rescode,bindBits=$bindBits}"

    companion object {
        @JvmField
        var URI = 13976
    }
}
