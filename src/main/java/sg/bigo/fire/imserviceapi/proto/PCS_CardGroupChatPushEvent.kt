/*
 * Message under URI 162222 that carries one CardGroupChatInfo plus a string map, encoded as seqId,
 * then the nested group info, then extraInfo. The nested object sizes, writes and reads itself, so
 * this class only places those bytes between the seqId int and the map.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PCS_CardGroupChatPushEvent : SeqUriMessage {
    companion object {
        const val URI = 162222
    }

    var seqId = 0
    /**
     * Created up front so unmarshall can decode straight into this object instead of building a
     * new one.
     */
    var groupInfo = CardGroupChatInfo()
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var result = 0
        result += 4
        // Uses the nested object's own size(), so this total follows any change in
        // CardGroupChatInfo's encoding.
        result += groupInfo.size()
        result += ProtoUtils.mapSize(extraInfo)
        return result
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        groupInfo.marshall(out)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            // The nested object reads its fields from the shared buffer position. A
            // BufferUnderflowException thrown inside it is also caught below.
            groupInfo.unmarshall(buffer)
            ProtoUtils.unmarshallMap(buffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_CardGroupChatPushEvent{")
        sb.append("seqId=").append(seqId)
        sb.append(",groupInfo=").append(groupInfo)
        sb.append(",extraInfo=").append(extraInfo)
        sb.append("}")
        return sb.toString()
    }
}
