package protocol

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Asks for one user's extra info; answered by app.proto.social.GetUserExtraInfoAck (1195).
 * Wire order: appId, seqId, uid, reserved.
 */
class GetUserExtraInfoReq : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var uid: Long = 0L
    var reserved: Int = 0

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int = 4 + 4 + 8 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(reserved)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
            reserved = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetUserExtraInfoReq{appid=$appId,seqId=$seqId,uid=$uid,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 939
    }
}
