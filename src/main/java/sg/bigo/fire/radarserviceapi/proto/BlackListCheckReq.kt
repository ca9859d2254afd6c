/*
 * Carries a black-list query made up of seqId, the asking uid, appid, a blackType code and the
 * uids to check. size, marshall and unmarshall all walk these fields in that fixed order, and the
 * list comes last.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class BlackListCheckReq : SeqUriMessage {

    var seqId: Int = 0
    /**
     * Here uid precedes appid on the wire, the reverse of BlackListUpdateReq; keep each class's
     * own order, because both ends must agree on it.
     */
    var uid: Long = 0
    var appid: Int = 0
    /**
     * Integer code; BlackType.BroadcastAndMessage has value 1.
     */
    var blackType: Int = 0
    var blackUids: MutableList<Long> = mutableListOf()

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x195AA
    }

    /**
     * The fixed part is 4+4+8+4+4 minus the unused fields, that is seqId 4 + uid 8 + appid 4 +
     * blackType 4 = 20 bytes, followed by the list size that ProtoUtils reports.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 8 //uid
        size += 4 //appid
        size += 4 //blackType
        size += ProtoUtils.sizeOfCollection(blackUids) //blackUids
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(appid)
        out.putInt(blackType)
        ProtoUtils.marshallCollection(out, blackUids, Long::class.javaObjectType) //blackUids
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A buffer shorter than these fields turns BufferUnderflowException into
        // InvalidProtocolData.
        try {
            this.seqId = inByteBuffer.int
            this.uid = inByteBuffer.long
            this.appid = inByteBuffer.int
            this.blackType = inByteBuffer.int
            ProtoUtils.unmarshallCollection(
                inByteBuffer,
                this.blackUids,
                Long::class.javaObjectType
            ) //blackUids
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_BlackListCheckReq{")
        append("seqId=").append(seqId)
        append(",uid=").append(uid)
        append(",appid=").append(appid)
        append(",blackType=").append(blackType)
        append(",blackUids=").append(blackUids)
        append("}")
    }
}
