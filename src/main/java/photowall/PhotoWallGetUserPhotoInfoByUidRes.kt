/*
 * Reply to the by-uid photo query: seqId, resCode, nextOffset and a PhotoInfo list, converted to
 * and from a ByteBuffer in that order. size() counts the same fields, so a caller can allocate a
 * buffer large enough before calling marshall().
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 查询别人的相册照片详情
 * PCS_PHOTO_WALL_GET_USER_PHOTO_BY_UID_REQ = 0xDAC;
 * PCS_PHOTO_WALL_GET_USER_PHOTO_BY_UID_RES = 0xEAC;
 * 查别人的相册照片
 */
class PhotoWallGetUserPhotoInfoByUidRes : SeqUriMessage {
    companion object {
        private const val uriCode = 0xEAC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * A single int here, whereas the batch reply in this package carries nextOffset as a list of
     * ints.
     */
    var nextOffset: Int = 0
    val photoInfos: MutableList<PhotoInfo> = mutableListOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 12 fixed bytes for the three ints, plus ProtoUtils.listSize(photoInfos), which grows with
     * the PhotoInfo entries.
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 4    //resCode
        size += 4    //nextOffset
        size += ProtoUtils.listSize(photoInfos)    //photoInfos
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putInt(resCode)    //resCode
        out.putInt(nextOffset)    //nextOffset
        ProtoUtils.marshallList(out, photoInfos, PhotoInfo::class.java) //photoInfos
        return out
    }

    /**
     * The three ints are read first. ProtoUtils.unmarshallList then puts the decoded PhotoInfo
     * entries into the list this instance already holds, and any underflow is rethrown as
     * InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            resCode = inByteBuffer.int    //resCode
            nextOffset = inByteBuffer.int    //nextOffset
            ProtoUtils.unmarshallList(inByteBuffer, photoInfos, PhotoInfo::class.java) //photoInfos
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallGetUserPhotoInfoByUidRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",resCode=").append(resCode)
        sb.append(",nextOffset=").append(nextOffset)
        sb.append(",photoInfos=").append(photoInfos)
        sb.append("}")
        return sb.toString()
    }
}
