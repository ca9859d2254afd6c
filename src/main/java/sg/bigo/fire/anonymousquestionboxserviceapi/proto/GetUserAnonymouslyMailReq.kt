package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/** Asks for a user's question box as their profile shows it (answered by GetUserAnonymouslyMailRes). */
class GetUserAnonymouslyMailReq : SeqUriMessage {
    var seqId = 0
    var uid: Long = 0
    var ownerUid: Long = 0

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size() = 4 + 8 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putLong(ownerUid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            uid = inByteBuffer.long
            ownerUid = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetUserAnonymouslyMailReq{seqId=$seqId,uid=$uid,ownerUid=$ownerUid}"

    companion object {
        const val URI = 0x7d2e
    }
}
