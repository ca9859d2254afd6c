/*
 * Request asking whether a user belongs to a group chat, identified by uid and groupChatId, sent
 * under URI 163246 with a string map of extras. Fields go on the wire as seqId, uid, groupChatId,
 * then the map, and size(), marshall() and unmarshall() follow that same order.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * group member request
 */
class CheckIsGroupMemberReq : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var uid: Long = 0
    var groupChatId: Long = 0
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * The fixed part is 4+8+8 = 20 bytes; only the map varies, so with an empty map the total is
     * 20 plus whatever mapSize returns for an empty map.
     */
    override fun size(): Int {
        var size = 4
        size += 8
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putLong(groupChatId)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            uid = inByteBuffer.long
            groupChatId = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_CheckIsGroupMemberReq{seqId=$seqId,uid=$uid,groupChatId=$groupChatId,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 163246
    }
}
