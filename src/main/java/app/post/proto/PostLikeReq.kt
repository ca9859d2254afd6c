/*
 * Like request of a fixed 36 bytes. Its seven fields are written and read in declaration order,
 * with objId and uid as 8-byte longs and the rest as 4-byte ints. size() sums exactly those
 * widths: 4 + 4 + 8 + 4 + 8 + 4 + 4 = 36.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * @Description 点赞请求
 */
class PostLikeReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var objId: Long = 0
    /**
     * Sent as a 4-byte int rather than a boolean.
     */
    var isRobot: Int = 0
    var uid: Long = 0
    var op: Int = 0
    var likeType: Int = 0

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
        size += 8 // objId
        size += 4 // isRobot
        size += 8 // uid
        size += 4 // op
        size += 4 // likeType
        return size
    }

    /**
     * The buffer carries no field tags, so this order must match unmarshall exactly. It places
     * objId at offset 8, isRobot at 16, uid at 20, op at 28 and likeType at 32.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(objId)
        out.putInt(isRobot)
        out.putLong(uid)
        out.putInt(op)
        out.putInt(likeType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            objId = inByteBuffer.long
            isRobot = inByteBuffer.int
            uid = inByteBuffer.long
            op = inByteBuffer.int
            likeType = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PostLikeReq{seqId=$seqId,appId=$appId,objId=$objId,isRobot=$isRobot,uid=$uid,op=$op,likeType=$likeType}"
    }

    companion object {
        var URI: Int = 1962
    }
}
