package protocol

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Asks for the extra info of up to 100 users; answered by
 * app.proto.social.BatchGetUserExtraByUidsAck (2219). Wire order: appId, seqId, uids.
 */
class BatchGetUserExtraByUidsReq : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var uids: MutableList<Long> = ArrayList()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int = 4 + 4 + ProtoUtils.collectionSize(uids)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.marshallCollection(out, uids, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            ProtoUtils.unmarshallCollection(inByteBuffer, uids, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchGetUserExtraByUidsReq{appid=$appId,seqId=$seqId,uids=$uids}"
    }

    companion object {
        var URI: Int = 1963
    }
}
