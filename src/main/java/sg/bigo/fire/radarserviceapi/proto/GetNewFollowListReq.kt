/*
 * Encodes a paged request for targetUid's follower list. The fields are seqId, appid, targetUid,
 * offset and limit, followed by a reserved string map. size, marshall and unmarshall share this
 * order, so any new field must go into all three at the same place.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 获取新粉丝列表
 */
class GetNewFollowListReq : SeqUriMessage {

    var seqId: Int = 0
    var appid: Int = 0
    var targetUid: Long = 0
    /**
     * offset and limit are written exactly as set; nothing here checks their range, so zero or
     * negative values go out unchanged.
     */
    var offset: Int = 0
    var limit: Int = 0
    var reserved: MutableMap<String, String> = mutableMapOf() // 预留字段(map容器)

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x137AA
    }

    /**
     * The fixed part is 4+4+8+4+4 = 24 bytes. For example, offset 20 with limit 10 still takes
     * exactly 8 of those bytes, since both are fixed-width ints.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //appid
        size += 8 //targetUid
        size += 4 //offset
        size += 4 //limit
        size += ProtoUtils.sizeOfMap(reserved) //reserved
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putLong(targetUid)
        out.putInt(offset)
        out.putInt(limit)
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // If the buffer runs out mid-read, the underflow becomes InvalidProtocolData.
        try {
            this.seqId = inByteBuffer.int
            this.appid = inByteBuffer.int
            this.targetUid = inByteBuffer.long
            this.offset = inByteBuffer.int
            this.limit = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, this.reserved, String::class.java, String::class.java) //reserved
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_GetNewFollowListReq{")
        append("seqId=").append(seqId)
        append(",appid=").append(appid)
        append(",targetUid=").append(targetUid)
        append(",offset=").append(offset)
        append(",limit=").append(limit)
        append(",reserved=").append(reserved)
        append("}")
    }
}
