/*
 * Builds and parses the reply to a like-count request: seqId and resCode, then a map from post id
 * to LikeInfo. Each LikeInfo value is encoded and decoded through ProtoUtils by the LikeInfo class
 * itself, so its layout is not fixed by this class.
 */
package app.post.proto

import app.moment2.LikeInfo
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostLikeNumRes : SeqUriMessage {

    var seqId = 0
    var resCode = 0
    /**
     * Keys are post ids as longs. Values are LikeInfo objects whose byte size feeds into mapSize.
     */
    var mapLikeNum: MutableMap<Long, LikeInfo> = linkedMapOf<Long, LikeInfo>()

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 8 fixed bytes plus the value ProtoUtils.mapSize returns for mapLikeNum.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.mapSize(mapLikeNum)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // The value class LikeInfo tells ProtoUtils how to write each map value; the keys are
        // written after the 8-byte header.
        ProtoUtils.marshallMap(out, mapLikeNum, LikeInfo::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            // Keys decode as java.lang.Long and values as LikeInfo, into the existing map object.
            ProtoUtils.unmarshallMap(inByteBuffer,mapLikeNum,java.lang.Long::class.java,LikeInfo::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostLikeNumRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",rescode=").append(resCode)
        sb.append(",mapLikeNum=").append(mapLikeNum)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 1194

    }
}
