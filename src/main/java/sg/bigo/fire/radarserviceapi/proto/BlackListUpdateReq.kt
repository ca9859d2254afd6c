/*
 * Encodes a request to add uids to, or remove them from, a user's black list. The fields are
 * seqId, appid, uid, blackType, opType and the uid list, in that order for size, marshall and
 * unmarshall alike. opType selects add or remove using BlackOptionType codes, and blackType uses
 * BlackType codes.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class BlackListUpdateReq : SeqUriMessage {

    var seqId: Int = 0  // 序列号
    var appid: Int = 0  // 业务ID
    var uid: Long = 0   // 本人uid
    var blackType: Int = 0  // 黑名单类型 参考 BlackType
    var opType: Int = 0  // 添加黑名单还是删除黑名单 1 添加黑名单 2 删除黑名单 参考 BlackOptionType
    var blackUids: MutableList<Long> = mutableListOf() // 需要添加或者删除黑名单的uid 可以多个

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x191AA
    }

    /**
     * The fixed part is 4+4+8+4+4 = 24 bytes. For example, adding one more int field means adding
     * 4 here, a putInt in marshall and a read in unmarshall, all at the same position.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //appid
        size += 8 //uid
        size += 4 //blackType
        size += 4 //opType
        size += ProtoUtils.sizeOfCollection(blackUids) //blackUids
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        // appid is written before uid here, unlike BlackListCheckReq; swapping them would make the
        // reader misparse both fields.
        out.putLong(uid)
        out.putInt(blackType)
        out.putInt(opType)
        ProtoUtils.marshallCollection(out, blackUids, Long::class.javaObjectType) //blackUids
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A short buffer becomes InvalidProtocolData; only BufferUnderflowException is converted.
        try {
            this.seqId = inByteBuffer.int
            this.appid = inByteBuffer.int
            this.uid = inByteBuffer.long
            this.blackType = inByteBuffer.int
            this.opType = inByteBuffer.int
            // The list is read last, into the existing blackUids instance.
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
        append(" PCS_BlackListUpdateReq{")
        append("seqId=").append(seqId)
        append(",appid=").append(appid)
        append(",uid=").append(uid)
        append(",blackType=").append(blackType)
        append(",opType=").append(opType)
        append(",blackUids=").append(blackUids)
        append("}")
    }
}
