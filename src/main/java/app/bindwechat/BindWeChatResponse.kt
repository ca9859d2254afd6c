package app.bindwechat

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Answer to BindWeChatRequest, under URI 13464: rescode 200 when the account is bound.
 */
class BindWeChatResponse : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var rescode: Int = 0

    override fun size(): Int = 4 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "BindWeChatResponse{seqId=$seqId,rescode=$rescode}"

    companion object {
        @JvmField
        var URI = 13464
    }
}
