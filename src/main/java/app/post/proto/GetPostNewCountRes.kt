/*
 * Builds and parses the reply to a new-post-count request: seqId and resCode, a list of uid longs,
 * then count and isShow. The list sits in the middle, so count and isShow can only be reached
 * after the whole list has been read.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetPostNewCountRes : SeqUriMessage {

    var seqId = 0
    var resCode = 0
    /**
     * Decoded into this existing list object; elements are java.lang.Long.
     */
    var uidList: MutableList<Long> = arrayListOf<Long>()
    var count = 0
    var isShow = 0

    override fun uri() = 53418

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 16 fixed bytes (seqId, resCode, count, isShow) plus the value ProtoUtils.collectionSize returns for uidList.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.collectionSize(uidList)
        size += 4
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // The list's encoded length fixes where count begins. With a list taking 20 bytes, count
        // starts at offset 8 + 20 = 28 and isShow at 32.
        ProtoUtils.marshallCollection(out, uidList, java.lang.Long::class.java)
        out.putInt(count)
        out.putInt(isShow)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            ProtoUtils.unmarshallCollection(inByteBuffer,uidList,java.lang.Long::class.java)
            // If the buffer ends before count or isShow, seqId, resCode and uidList already hold
            // decoded values when InvalidProtocolData is thrown.
            count = inByteBuffer.getInt()
            isShow = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetPostNewCountRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",rescode=").append(resCode)
        sb.append(",uidList=").append(uidList)
        sb.append(",count=").append(count)
        sb.append(",isShow=").append(isShow)
        sb.append("}")
        return sb.toString()
    }

    companion object
}
