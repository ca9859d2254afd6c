/*
 * Encodes a count request for targetUid within appid as seqId, appid, targetUid and a reserved
 * string-to-string map. size, marshall and unmarshall all use that order, with the map last.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 获取未查看的新粉丝数量
 */
class GetNewFollowCountReq : SeqUriMessage {

    var seqId: Int = 0
    var appid: Int = 0
    var targetUid: Long = 0
    var reserved: MutableMap<String, String> = mutableMapOf() // 预留字段(map容器)

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x135AA
    }

    /**
     * 16 fixed bytes (4+4+8), plus the map's size as ProtoUtils reports it.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //appid
        size += 8 //targetUid
        size += ProtoUtils.sizeOfMap(reserved) //reserved
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putLong(targetUid)
        // Writing passes only the value class, while unmarshall passes the key and value classes.
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // A truncated buffer is reported as InvalidProtocolData through the caught underflow.
            this.seqId = inByteBuffer.int
            this.appid = inByteBuffer.int
            this.targetUid = inByteBuffer.long
            ProtoUtils.unmarshallMap(inByteBuffer, this.reserved, String::class.java, String::class.java) //reserved
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_GetNewFollowCountReq{")
        append("seqId=").append(seqId)
        append(",appid=").append(appid)
        append(",targetUid=").append(targetUid)
        append(",reserved=").append(reserved)
        append("}")
    }
}
