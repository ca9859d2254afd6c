/*
 * Paged query request of 24 bytes: seqId, appId, uid, offset and limit, in that order. offset and
 * limit are plain ints sent as given, with no range check, so zero or negative values reach the
 * buffer unchanged.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * @Description 查询互动请求
 */
class QueryInteractionReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var uid: Long = 0
    var offset: Int = 0
    var limit: Int = 0

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += 8 // uid
        size += 4 // offset
        size += 4 // limit
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        out.putInt(offset)
        out.putInt(limit)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            // uid takes 8 bytes, so offset starts at byte 16 and limit at byte 20.
            uid = inByteBuffer.long
            offset = inByteBuffer.int
            limit = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_QueryInteractionReq{seqId=$seqId,appId=$appId,uid=$uid,offset=$offset,limit=$limit}"
    }

    companion object {
        var URI: Int = 5546
    }
}
