/*
 * Builds and parses a picture-view request: appId, postId, a string-to-string extraMap, then seqId
 * and fromUid. seqId does not lead the message here; it follows the variable-length map, so
 * decoding it depends on the map being read exactly.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class MpCommunityPictureViewReq : SeqUriMessage {

    var appId = 0
    var postId = 0L
    var extraMap: MutableMap<String, String> = linkedMapOf<String, String>()
    var seqId = 0
    var fromUid = 0L

    override fun uri() = 30122

    /**
     * Returns the seqId field, whose position on the wire is 12 bytes plus the map's encoded
     * length. A map taking 10 bytes puts it at offset 22.
     */
    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * 4+8+4+8 = 24 fixed bytes plus the value ProtoUtils.mapSize returns for extraMap.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        size += ProtoUtils.mapSize(extraMap)
        size += 4
        size += 8
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putLong(postId)
        // The map is written before seqId and fromUid, so any change in how the map is encoded
        // shifts both of them.
        ProtoUtils.marshallMap(out, extraMap, String::class.java)
        out.putInt(seqId)
        out.putLong(fromUid)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            postId = inByteBuffer.getLong()
            ProtoUtils.unmarshallMap(inByteBuffer,extraMap,String::class.java,String::class.java)
            // Read only after the map has been consumed, which keeps the decode order the same as
            // marshall's write order.
            seqId = inByteBuffer.getInt()
            // If the buffer ends here, appId, postId, extraMap and seqId are already set when the
            // underflow is rethrown as InvalidProtocolData.
            fromUid = inByteBuffer.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_MpCommunityPictureViewReq{")
        sb.append("appid=").append(appId)
        sb.append(",postId=").append(postId)
        sb.append(",extraMap=").append(extraMap)
        sb.append(",seqId=").append(seqId)
        sb.append(",fromUid=").append(fromUid)
        sb.append("}")
        return sb.toString()
    }

    companion object
}
