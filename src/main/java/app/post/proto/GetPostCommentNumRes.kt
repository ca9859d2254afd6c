/*
 * Builds and parses the reply to a comment-count request: seqId, resCode, then a map from post id
 * to comment count. seq() and setSeq both work on seqId, the first four bytes on the wire.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostCommentNumRes : SeqUriMessage {

    var seqId = 0
    var resCode = 0
    var mapCommentNum: MutableMap<Long, Int> = linkedMapOf<Long, Int>()

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * Only 8 fixed bytes, for seqId and resCode, plus the value ProtoUtils.mapSize returns for mapCommentNum.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.mapSize(mapCommentNum)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // Only the value class Integer is passed here, while unmarshall names both the Long key
        // class and the Integer value class.
        ProtoUtils.marshallMap(out, mapCommentNum, java.lang.Integer::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            // Keys decode as java.lang.Long and values as java.lang.Integer, matching the map's
            // Kotlin Long and Int types; entries go into the existing map object.
            ProtoUtils.unmarshallMap(inByteBuffer,mapCommentNum,java.lang.Long::class.java,java.lang.Integer::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostCommentNumRes{")
        sb.append("seqId=").append(seqId)
        // The label is printed as lowercase "rescode", so a log search for "resCode" will not find
        // it.
        sb.append(",rescode=").append(resCode)
        sb.append(",mapCommentNum=").append(mapCommentNum)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 682

    }
}
