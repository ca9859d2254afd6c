package svc.netconf

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * The answer to BindStatusRequest: bit n of bindBits is set while the account is bound to the
 * account type whose code is n.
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

    override fun size() = 16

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

    override fun toString() = "BindStatusResponse{seqId=$seqId,rescode=$rescode,bindBits=$bindBits}"

    companion object {
        @JvmField
        var URI = BindStatusRequest.URI + 256
    }
}
