/*
 * Request to delete one photo by id, with a map of extra string pairs. It converts itself to and
 * from a ByteBuffer as seqId, photoId, then the map. size() must agree with what marshall()
 * writes, and unmarshall() reads back in the same order.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 删除照片
 * PCS_PHOTO_WALL_DELETE_PHOTO_REQ = 0x5AC;
 * PCS_PHOTO_WALL_DELETE_PHOTO_RES = 0x6AC;
 */
class PhotoWallDeletePhotoReq : SeqUriMessage {
    companion object {
        private const val uriCode = 0x5AC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    var photoId: Long = 0
    /**
     * Extra string key/value pairs, sent after photoId; the map starts empty and its byte layout
     * is left to ProtoUtils.
     */
    val reserved: MutableMap<String, String> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 bytes for seqId plus 8 for photoId give 12, and the map adds whatever ProtoUtils.mapSize
     * reports for it.
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 8    //photoId
        size += ProtoUtils.mapSize(reserved)    //reserved
        return size
    }

    /**
     * The buffer needs at least size() bytes left, or ByteBuffer throws BufferOverflowException;
     * the same buffer is returned with its position moved past the message.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putLong(photoId)    //photoId
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            photoId = inByteBuffer.long    //photoId
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java) //reserved
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallDeletePhotoReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",photoId=").append(photoId)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }
}
