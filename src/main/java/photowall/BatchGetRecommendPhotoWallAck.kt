/*
 * Encodes and decodes an acknowledgement carrying seqId, a result code, a text field and a list of
 * RecommendPhotoWall entries. The string and the list go through ProtoUtils, so their byte counts
 * come from ProtoUtils.stringSize and collectionSize rather than fixed widths. All three of size,
 * marshall and unmarshall follow the order seqId, rescode, information, list.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.fire.photowallserviceapi.RecommendPhotoWall
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class BatchGetRecommendPhotoWallAck : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    /**
     * unmarshall replaces this field with the string ProtoUtils returns.
     */
    var information: String = ""
    var recommendPhotowallList: MutableList<RecommendPhotoWall> = mutableListOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 8 bytes for the two Ints plus the string's and the list's encoded sizes, added in the order
     * marshall writes them.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.collectionSize(recommendPhotowallList)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        // The string sits between the Ints and the list, so a reader must consume it before it can
        // reach the list.
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallCollection(out, recommendPhotowallList, RecommendPhotoWall::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallCollection(inByteBuffer, recommendPhotowallList, RecommendPhotoWall::class.java)
        } catch (e: BufferUnderflowException) {
            // Only BufferUnderflowException is converted; any other exception from ProtoUtils
            // passes through unchanged.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_BatchGetRecommendPhotoWallAck")
        sbuf.append("{seqId=").append(seqId)
                .append(",rescode=").append(rescode)
                .append(",information=").append(information)
                .append(",recommendPhotowallList=").append(recommendPhotowallList)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 5804
    }
}
