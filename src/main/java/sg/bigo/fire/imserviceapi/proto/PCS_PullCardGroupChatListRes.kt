/*
 * Message under URI 159406 with a rescode, a list of CardGroupChatInfo, a finish int, an
 * information string and a string map. The byte order is seqId, rescode, information, the list,
 * finish, extraInfo. This differs from the order in which the fields are declared, so marshall()
 * and unmarshall() follow the byte order rather than the declarations.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 拉取多人热聊信息
 */
class PCS_PullCardGroupChatListRes : SeqUriMessage {
    companion object {
        const val URI = 159406
    }

    var seqId = 0
    var rescode = 0

    /**
     * 热聊群信息列表
     */
    var groupChatInfoList: MutableList<CardGroupChatInfo> = mutableListOf()
    var finish = 0

    var information: String? = ""

    /**
     * 扩展字段
     */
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
        // The fixed part is 12 bytes: seqId, rescode and finish, each a 4-byte int. information,
        // the list and the map add their ProtoUtils sizes. Because size is a plain sum, its order
        // does not matter, but marshall and unmarshall must match each other field by field.
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.collectionSize(groupChatInfoList)
        size += 4
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallCollection(out, groupChatInfoList, CardGroupChatInfo::class.java)
        out.putInt(finish)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.unmarshallString(inByteBuffer)
            // Elements are decoded into the existing groupChatInfoList object, which is not
            // replaced.
            ProtoUtils.unmarshallCollection(inByteBuffer, groupChatInfoList, CardGroupChatInfo::class.java)
            // finish is read only after the whole list. A list whose encoding does not match the
            // data therefore misplaces finish and extraInfo as well.
            finish = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Any short read in the sequence above becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PullCardGroupChatListRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",rescode=").append(rescode)
        sb.append(",information=").append(information)
        sb.append(",groupChatInfoList=").append(groupChatInfoList)
        sb.append(",finish=").append(finish)
        sb.append(",extraInfo=").append(extraInfo)
        sb.append("}")
        return sb.toString()
    }
}
