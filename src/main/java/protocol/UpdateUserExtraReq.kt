package protocol

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Saves the signed-in user's profile fields (key to value); answered by
 * app.proto.social.UpdateUserExtraAck (2731). Wire order: appId, seqId, extraInfo.
 */
class UpdateUserExtraReq : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var extraInfo: Map<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int = 4 + 4 + ProtoUtils.mapSize(extraInfo)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            val map = LinkedHashMap<String, String>()
            ProtoUtils.unmarshallMap(inByteBuffer, map, String::class.java, String::class.java)
            extraInfo = map
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UpdateUserExtraReq{appid=$appId,seqId=$seqId,extraInfo=$extraInfo}"
    }

    companion object {
        var URI: Int = 2475
    }
}
