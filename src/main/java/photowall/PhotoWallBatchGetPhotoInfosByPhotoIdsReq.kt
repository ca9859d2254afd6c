/*
 * Encodes and decodes a request made of seqId, a list of Long photo ids and a reserved string map.
 * The id list is private and is set through setQueryPhotoIds before marshall. ProtoUtils handles
 * the list and the map, with the element class passed so it knows how to encode each id.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PhotoWallBatchGetPhotoInfosByPhotoIdsReq : SeqUriMessage {
    var seqId: Int = 0
    /**
     * unmarshall fills this list in place, while setQueryPhotoIds swaps in the caller's list.
     */
    private var queryPhotoIds: MutableList<Long> = mutableListOf()
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4
        // 4 bytes for seqId, then ProtoUtils.collectionSize for the id list and ProtoUtils.mapSize for reserved, in marshall's
        // order.
        size += ProtoUtils.collectionSize(queryPhotoIds)
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // Long::class.javaObjectType is java.lang.Long rather than the primitive long class,
        // matching the boxed elements of a MutableList<Long>.
        ProtoUtils.marshallCollection(out, queryPhotoIds, Long::class.javaObjectType)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // The element class here has to match the one used in marshall, or the ids would be
            // read with the wrong width.
            ProtoUtils.unmarshallCollection(inByteBuffer, queryPhotoIds, Long::class.javaObjectType)
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * in what marshall writes.
     */
    fun setQueryPhotoIds(queryPhotoIds: MutableList<Long>) {
        this.queryPhotoIds = queryPhotoIds
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_PhotoWallBatchGetPhotoInfosByPhotoIdsReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",queryPhotoIds=").append(queryPhotoIds)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 2988
    }
}
