package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * The question box asked for by GetUserAnonymouslyMailInfoReq. rescode 200 is success.
 */
class GetUserAnonymouslyMailInfoRes : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var rescode: Int = 0
    var mailInfo: UserAnonymouslyMailInfo = UserAnonymouslyMailInfo()

    override fun size(): Int = 4 + 4 + mailInfo.size()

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

    override fun toString(): String {
        return " GetUserAnonymouslyMailInfoRes{seqId=$seqId,rescode=$rescode,mailInfo=$mailInfo}"
    }

    companion object {
        const val URI = 1202
    }
}
