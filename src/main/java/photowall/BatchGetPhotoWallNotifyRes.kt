/*
 * Encodes and decodes one response message: seqId and resCode as two Ints, then a list of
 * PhotoWallNotifyInfo entries written by ProtoUtils. The list's element class is passed explicitly
 * to ProtoUtils, both when writing and when reading.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.fire.photowallserviceapi.PhotoWallNotifyInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class BatchGetPhotoWallNotifyRes : SeqUriMessage {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * This list object is the one unmarshall fills, so a caller holding a reference to it sees the
     * decoded entries.
     */
    var notifyInfos: MutableList<PhotoWallNotifyInfo> = mutableListOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 + 4 = 8 bytes for seqId and resCode, then ProtoUtils.collectionSize's figure for notifyInfos, in the same
     * order as marshall.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.collectionSize(notifyInfos)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // seqId first and resCode second; unmarshall reads them in that order, so these two lines
        // must not be swapped.
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoUtils.marshallCollection(out, notifyInfos, PhotoWallNotifyInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // ProtoUtils.unmarshallCollection is given the existing notifyInfos list rather than a fresh one. Only
        // BufferUnderflowException is turned into InvalidProtocolData.
        try {
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
            ProtoUtils.unmarshallCollection(inByteBuffer, notifyInfos, PhotoWallNotifyInfo::class.java)
        } catch (e: BufferUnderflowException) {
            // Both Ints need 8 bytes; with fewer remaining, getInt throws the underflow that is
            // wrapped here.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        // notifyInfos is appended through the list's own toString, which in turn uses each
        // element's toString.
        val sbuf = StringBuilder(" PCS_BatchGetPhotoWallNotifyRes")
        sbuf.append("{seqId=").append(seqId)
                .append(",resCode=").append(resCode)
                .append(",notifyInfos=").append(notifyInfos)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 4268
    }
}
