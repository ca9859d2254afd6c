/*
 * Request under URI 159662 that names a group chat id, a uid and a score, plus a string map, laid
 * out as seqId, groupChatId, uid, score, extraInfo. size(), marshall() and unmarshall() all walk
 * that order.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 拉取群成员列表请求协议
 */
class PCS_PullGroupChatMemberListReq: SeqUriMessage {

    companion object {
        private const val URI = 159662
    }

    var seqId = 0
    var groupChatId: Long = 0
    var uid: Long = 0

    var score: Long = 0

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
        // The fixed part is 4 (seqId) + 8 (groupChatId) + 8 (uid) + 8 (score) = 28 bytes. The map
        // size from ProtoUtils comes on top.
        var size  = 0
        size += 4
        size += 8
        size += 8
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // groupChatId comes before uid in the buffer. Both are longs, so swapping them in only one
        // method would still decode without error, but with the two values exchanged.
        out.putLong(groupChatId)
        out.putLong(uid)
        out.putLong(score)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            groupChatId = inByteBuffer.long
            uid = inByteBuffer.long
            score = inByteBuffer.long
            // extraInfo is filled in place as the last field; bytes after the map stay unread.
            ProtoUtils.unmarshallMap(inByteBuffer,extraInfo,String::class.java,String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PullGroupChatMemberListReq" +
                "{seqId=$seqId" +
                ",groupChatId=$groupChatId" +
                ",uid=$uid" +
                ",score=$score" +
                ",extraInfo=$extraInfo}"
    }


}
