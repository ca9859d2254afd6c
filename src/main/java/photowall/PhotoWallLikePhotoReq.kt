/*
 * Request to like a photo, carrying seqId, the photo id, the owner's uid and a string map,
 * converted to and from a ByteBuffer in that order. The paired reply, PhotoWallLikePhotoRes,
 * carries only seqId and resCode.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 点赞
 * PCS_PHOTO_WALL_LIKE_PHOTO_REQ = 0x7AC;
 * PCS_PHOTO_WALL_LIKE_PHOTO_RES = 0x8AC;
 */
class PhotoWallLikePhotoReq : SeqUriMessage {
    companion object {
        private const val uriCode = 0x7AC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    var photoId: Long = 0
    /**
     * Owner uid, sent right after photoId. Both are 8-byte longs placed back to back, so swapping
     * them in marshall() would still parse but would exchange their meaning.
     */
    var photoOwner: Long = 0
    val reserved: MutableMap<String, String> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 + 8 + 8 = 20 fixed bytes, plus the map's size as reported by ProtoUtils.mapSize.
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 8    //photoId
        size += 8    //photoOwner
        size += ProtoUtils.mapSize(reserved)    //reserved
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putLong(photoId)    //photoId
        out.putLong(photoOwner)    //photoOwner
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            photoId = inByteBuffer.long    //photoId
            photoOwner = inByteBuffer.long    //photoOwner
            // The map is read last, so a truncated map still leaves seqId, photoId and photoOwner
            // set before InvalidProtocolData is thrown.
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java) //reserved
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallLikePhotoReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",photoId=").append(photoId)
        sb.append(",photoOwner=").append(photoOwner)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }
}
