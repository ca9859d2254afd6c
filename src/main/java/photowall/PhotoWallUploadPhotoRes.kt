/*
 * Response message with protocol URI 1196 that carries a result code and a PhotoInfo. The layout
 * is seqId, resCode, then PhotoInfo's own encoding. size(), marshall and unmarshall must keep that
 * order in step, and the nested PhotoInfo defines its own byte count and format.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.svcapi.proto.InvalidProtocolData

class PhotoWallUploadPhotoRes :
    SeqUriMessage {
    var seqId: Int = 0
    @JvmField
    var resCode: Int = 0
    /**
     * Decoding fills this existing PhotoInfo in place rather than creating a new one.
     */
    @JvmField
    var photoInfo: PhotoInfo =
        PhotoInfo()


    fun getResCode(): Int {
        return resCode
    }
    fun getPhotoInfo(): PhotoInfo {
        return photoInfo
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

    override fun size(): Int {
        var size = 0
        size =
            size + (4) + (4)
        size = size + (photoInfo.size())
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        photoInfo.marshall(out)
        return out
    }


    /**
     * Underflow in the int reads, or any BufferUnderflowException from PhotoInfo.unmarshall, is
     * rethrown as InvalidProtocolData. seqId and resCode may already be overwritten by then.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            photoInfo.unmarshall(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }


    override fun toString(): String {
        return " PCS_PhotoWallUploadPhotoRes{" +
                "seqId=" +
                this.seqId +
                "," +
                "resCode=" +
                this.resCode +
                "," +
                "photoInfo=" +
                this.photoInfo +
                "}"
    }

    companion object {

        const val PROTO_URI: Int = 1196
    }
}
