/*
 * Request to score a photo, serialized as seqId, markOpType, photoId, score, photoOwner and a
 * string map. Ints and longs alternate, so size(), marshall() and unmarshall() must list the
 * fields in the same order for the byte offsets to match. The paired reply class carries only
 * seqId and resCode.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 照片评分
 * PCS_PHOTO_WALL_MARK_PHOTO_REQ = 0x9AC;
 * PCS_PHOTO_WALL_MARK_PHOTO_RES = 0xAAC;
 */
class PhotoWallMarkPhotoReq : SeqUriMessage {
    companion object {
        private const val uriCode = 0x9AC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    /**
     * Operation kind, sent as a raw int; this class does not interpret its values.
     */
    var markOpType: Int = 0
    var photoId: Long = 0
    /**
     * Score is written as given; nothing here checks its range before marshall().
     */
    var score: Int = 0
    var photoOwner: Long = 0
    val reserved: MutableMap<String, String> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 + 4 + 8 + 4 + 8 = 28 fixed bytes, then ProtoUtils.mapSize(reserved). Adding another Int
     * field would need +4 here as well as a putInt in marshall() and a read in unmarshall().
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 4    //markOpType
        size += 8    //photoId
        size += 4    //score
        size += 8    //photoOwner
        size += ProtoUtils.mapSize(reserved)    //reserved
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putInt(markOpType)    //markOpType
        out.putLong(photoId)    //photoId
        out.putInt(score)    //score
        out.putLong(photoOwner)    //photoOwner
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // Byte offsets from the starting position: seqId 0–3, markOpType 4–7, photoId 8–15, score
        // 16–19, photoOwner 20–27, then the map from 28.
        try {
            seqId = inByteBuffer.int    //seqId
            markOpType = inByteBuffer.int    //markOpType
            photoId = inByteBuffer.long    //photoId
            score = inByteBuffer.int    //score
            photoOwner = inByteBuffer.long    //photoOwner
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java) //reserved
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallMarkPhotoReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",markOpType=").append(markOpType)
        sb.append(",photoId=").append(photoId)
        sb.append(",score=").append(score)
        sb.append(",photoOwner=").append(photoOwner)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }
}
