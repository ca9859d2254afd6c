/*
 * Builds and parses a reply holding a page of a user's posts: seqId, resCode, a list of MpPostInfo
 * records, then isFinish and nextIndex. Each record encodes itself through ProtoUtils, so the
 * list's length on the wire depends on MpPostInfo's own layout. The two trailing ints can only be
 * read once every record has been decoded.
 */
package app.post.proto

import app.moment2.MpPostInfo
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class QueryUserPostListRes : SeqUriMessage {

    var seqId = 0
    var resCode = 0
    /**
     * Decoded into this existing list object. Each element is built by ProtoUtils from the
     * MpPostInfo class.
     */
    var postInfos: MutableList<MpPostInfo> = arrayListOf<MpPostInfo>()
    var isFinish = 0
    var nextIndex = 0

    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * Must equal the bytes marshall writes. Four ints give 16 fixed bytes, plus the value ProtoUtils.collectionSize
     * returns for postInfos.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.collectionSize(postInfos)
        size += 4
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // Records are written between the 8-byte header and the two trailing ints. With records
        // taking 100 bytes in all, isFinish lands at offset 108 and nextIndex at 112.
        ProtoUtils.marshallCollection(out, postInfos, MpPostInfo::class.java)
        out.putInt(isFinish)
        out.putInt(nextIndex)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            ProtoUtils.unmarshallCollection(inByteBuffer,postInfos,MpPostInfo::class.java)
            isFinish = inByteBuffer.getInt()
            // Read last. A short buffer here still leaves postInfos filled when
            // InvalidProtocolData is thrown.
            nextIndex = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_QueryUserPostListRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",resCode=").append(resCode)
        sb.append(",postInfos=").append(postInfos)
        sb.append(",isFinish=").append(isFinish)
        sb.append(",nextIndex=").append(nextIndex)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		/**
		 * A mutable JvmField, so Java callers can reassign it; uri() reads it on each call.
		 */
		@JvmField var uriCode = 27818

    }
}
