package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/** A user's question box; rescode 200 on success. */
class GetUserAnonymouslyMailRes : SeqUriMessage {
    var seqId = 0
    var rescode = 0
    var mailInfo = UserAnonymouslyMailInfo()

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size() = 4 + 4 + mailInfo.size()

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        mailInfo.marshall(out)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            mailInfo.unmarshall(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetUserAnonymouslyMailRes{seqId=$seqId,rescode=$rescode,mailInfo=$mailInfo}"

    companion object {
        const val URI = 0x7e2e
    }
}
