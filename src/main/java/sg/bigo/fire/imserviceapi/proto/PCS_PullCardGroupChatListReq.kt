/*
 * Request under URI 159150 with a uid, a type, a score and a string map, laid out as seqId, uid,
 * type, score, extraInfo. The fixed part is 24 bytes; only the map varies in size.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * 拉取多人热聊信息
 */
class PCS_PullCardGroupChatListReq: SeqUriMessage {

    companion object {
        private const val URI = 159150
    }

    var seqId = 0
    var uid: Long = 0

    var type = 0

    var score: Long = 0

    /**
     * 扩展字段
     */
    var extraInfo: Map<String, String> = mutableMapOf()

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
        var size = 0
        // The fixed part is 4 (seqId) + 8 (uid) + 4 (type) + 8 (score) = 24 bytes. The map size
        // from ProtoUtils comes on top.
        size += 4
        size += 8
        size += 4
        size += 8
        size += sg.bigo.svcapi.proto.ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(type)
        // The int and long widths here must match the reads in unmarshall. Reading type as a long,
        // for example, would shift every later field by 4 bytes.
        out.putLong(score)
        sg.bigo.svcapi.proto.ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            uid = inByteBuffer.long
            type = inByteBuffer.int
            score = inByteBuffer.long
            // The map is the last field, so any bytes left after it stay unread.
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PullCardGroupChatListReq" +
                "{seqId=$seqId" +
                ",uid=$uid" +
                ",type=$type" +
                ",score=$score" +
                ",extraInfo=$extraInfo}"
    }


}
