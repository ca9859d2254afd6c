package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/** The user's question box counts and carousel; rescode 200 on success. */
class GetAnonymouslySummaryRes : SeqUriMessage {
    var seqId = 0
    var rescode = 0
    var summary = AskAnonymouslyPushEvent()

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size() = 4 + 4 + summary.size()

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        summary.marshall(out)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            summary.unmarshall(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetAnonymouslySummaryRes{seqId=$seqId,rescode=$rescode,summary=$summary}"

    companion object {
        const val URI = 0x7c2e
    }
}
