/*
 * Encodes and decodes a response made of seqId, resCode and a map from Long photo ids to PhotoInfo
 * values. The fixed 8 bytes of Ints come first and the map follows, written and read by
 * ProtoUtils. size, marshall and unmarshall follow this same order.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PhotoWallBatchGetPhotoInfosByPhotoIdsRes : SeqUriMessage {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * The map is keyed by boxed Long; unmarshall passes Long::class.javaObjectType so that decoded
     * keys match this type.
     */
    var infos: MutableMap<Long, PhotoInfo> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        // 8 bytes for seqId and resCode, plus ProtoUtils.mapSize's figure for infos.
        size += ProtoUtils.mapSize(infos)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // Only the value class PhotoInfo is passed when writing, whereas unmarshall passes both
        // the key class and the value class.
        ProtoUtils.marshallMap(out, infos, PhotoInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
            // The existing infos map is handed to ProtoUtils.unmarshallMap rather than replaced. Underflow becomes
            // InvalidProtocolData.
            ProtoUtils.unmarshallMap(inByteBuffer, infos, Long::class.javaObjectType, PhotoInfo::class.java)
        } catch (e: BufferUnderflowException) {
            // Reached when fewer than 8 bytes are left for seqId and resCode, or on any underflow
            // the map read raises.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_PhotoWallBatchGetPhotoInfosByPhotoIdsRes")
        sbuf.append("{seqId=").append(seqId)
                .append(",resCode=").append(resCode)
                .append(",infos=").append(infos)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 3244
    }
}
