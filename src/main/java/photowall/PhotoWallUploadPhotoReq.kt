/*
 * Request message with protocol URI 940 that carries a photo's URL, width and height, plus a theme
 * value and a reserved string map. The network layer sets the sequence via setSeq, sizes the
 * buffer with size() and writes with marshall. unmarshall reads the fields back in the same order:
 * seqId, photoTheme, photoUrl, photoWidth, photoHeight, reserved. Any change to field order or
 * types must be made in all three methods at once.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PhotoWallUploadPhotoReq :
    SeqUriMessage {
    var seqId: Int = 0
    var photoTheme: Int = 0
    @JvmField
    var photoUrl: String = ""
    @JvmField
    var photoWidth: Int = 0
    @JvmField
    var photoHeight: Int = 0
    /**
     * Decoded entries go into this same map instance, because unmarshall passes it to ProtoUtils
     * instead of replacing it.
     */
    var reserved: MutableMap<String, String> =
        mutableMapOf<String, String>()

    fun setPhotoUrl(url: String) {
        photoUrl = url
    }

    fun setPhotoWidth(width: Int) {
        photoWidth = width
    }

    fun setPhotoHeight(height: Int) {
        photoHeight = height
    }


    override fun uri(): Int {
        return PROTO_URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is 16 bytes for the four ints, seqId, photoTheme, width and height, plus
     * whatever ProtoUtils reports for the URL and the map.
     */
    override fun size(): Int {
        var size = 0
        size =
            size + (4) + (4)
        size = size + ProtoUtils.calcStringSize(photoUrl)
        size =
            size + (4) + (4)
        size = size + ProtoUtils.calcMapSize(reserved)
        return size
    }

    /**
     * Writes at the buffer's current position and returns the same buffer. The caller must leave
     * at least size() bytes of room, or ByteBuffer.putInt throws BufferOverflowException.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(photoTheme)
        ProtoUtils.marshallString(out, photoUrl)
        out.putInt(photoWidth)
        out.putInt(photoHeight)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }


    /**
     * A truncated buffer surfaces as BufferUnderflowException and is rethrown as
     * InvalidProtocolData, so callers handle one error type. Fields read before the failure keep
     * their new values.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            photoTheme = inByteBuffer.getInt()
            photoUrl = ProtoUtils.unmarshallString(inByteBuffer)
            photoWidth = inByteBuffer.getInt()
            photoHeight = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(
                inByteBuffer,
                reserved,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }


    override fun toString(): String {
        return " PCS_PhotoWallUploadPhotoReq{" +
                "seqId=" +
                this.seqId +
                "," +
                "photoTheme=" +
                this.photoTheme +
                "," +
                "photoUrl=" +
                this.photoUrl +
                "," +
                "photoWidth=" +
                this.photoWidth +
                "," +
                "photoHeight=" +
                this.photoHeight +
                "," +
                "reserved=" +
                this.reserved +
                "}"
    }

    companion object {

        const val PROTO_URI: Int = 940
    }
}
