/*
 * Encodes the reply carrying a follower count as seqId, count, rescode and a reserved string map.
 * Fields are sized, written and read in that order.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetNewFollowCountRes : SeqUriMessage {

    var seqId: Int = 0
    /**
     * Here count comes before rescode on the wire, unlike the other replies, where rescode follows
     * seqId directly.
     */
    var count: Int = 0
    var rescode: Int = 0
    var reserved: MutableMap<String, String> = mutableMapOf() // 预留字段(map容器)

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x136AA
    }

    /**
     * 12 fixed bytes for the three ints, plus the map's size as ProtoUtils reports it.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //count
        size += 4 //rescode
        size += ProtoUtils.sizeOfMap(reserved) //reserved
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(count)
        out.putInt(rescode)
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A short buffer's underflow is rethrown as InvalidProtocolData.
        try {
            this.seqId = inByteBuffer.int
            this.count = inByteBuffer.int
            this.rescode = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, this.reserved, String::class.java, String::class.java) //reserved
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_GetNewFollowCountRes{")
        append("seqId=").append(seqId)
        append(",count=").append(count)
        append(",rescode=").append(rescode)
        append(",reserved=").append(reserved)
        append("}")
    }
}
