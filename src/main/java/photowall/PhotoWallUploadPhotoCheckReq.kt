/*
 * Carries seqId, a photoTheme int and a string map for the check made before a photo is published,
 * serialized to and from a ByteBuffer in that order. size() totals 8 fixed bytes plus the map's
 * size, and it must track marshall() if fields are added.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 发布照片前检查权限.
 * PCS_PHOTO_WALL_UPLOAD_PHOTO_CHECK_REQ = 0x1AC;
 * PCS_PHOTO_WALL_UPLOAD_PHOTO_CHECK_RES = 0x2AC;
 */
class PhotoWallUploadPhotoCheckReq : SeqUriMessage {
    companion object {
        private const val uriCode = 0x1AC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    /**
     * Theme sent as a raw int; any value, including 0, goes out unchanged.
     */
    var photoTheme: Int = 0
    val reserved: MutableMap<String, String> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 4    //photoTheme
        size += ProtoUtils.mapSize(reserved)    //reserved
        return size
    }

    /**
     * The buffer must have size() bytes free, or ByteBuffer throws BufferOverflowException once a
     * put no longer fits.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putInt(photoTheme)    //photoTheme
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    /**
     * Fills seqId, then photoTheme, then adds the decoded pairs to the reserved map the instance
     * already holds; a short buffer becomes InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            photoTheme = inByteBuffer.int    //photoTheme
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java) //reserved
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallUploadPhotoCheckReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",photoTheme=").append(photoTheme)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }
}
