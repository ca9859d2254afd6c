/*
 * Reply to a photo delete: seqId then resCode, two 4-byte ints written and read in that order, so
 * size() is always 8.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/** 删除照片
 * PCS_PHOTO_WALL_DELETE_PHOTO_REQ = 0x5AC;
 * PCS_PHOTO_WALL_DELETE_PHOTO_RES = 0x6AC;
 */
class PhotoWallDeletePhotoRes : SeqUriMessage {
    companion object {
        private const val uriCode = 0x6AC
    }

    override fun uri(): Int {
        return uriCode
    }

    /**
     * Result code taken from the reply; no value is interpreted or checked in this class.
     */
    var seqId: Int = 0
    var resCode: Int = 0
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 4    //resCode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putInt(resCode)    //resCode
        return out
    }

    /**
     * Reads exactly 8 bytes. With fewer left, the BufferUnderflowException becomes
     * InvalidProtocolData, and seqId may already have been overwritten by then.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            resCode = inByteBuffer.int    //resCode
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    /**
     * For seqId 7 and resCode 0 this yields " PCS_PhotoWallDeletePhotoRes{seqId=7,resCode=0}",
     * including the leading space.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallDeletePhotoRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",resCode=").append(resCode)
        sb.append("}")
        return sb.toString()
    }
}
