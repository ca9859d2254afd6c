/*
 * Server push message carrying the count of new photo wall events, identified by URI 6572 and a
 * sequence id. It is encoded as seqId, newEventCount, then the reserved string map, and size,
 * marshall and unmarshall must keep that same field order. A buffer that runs out while decoding
 * is reported as InvalidProtocolData.
 */
package photowall2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Server push: count of new photo wall events.
 * [uri: 6572]
 */
class PhotoWallEventNotify : SeqUriMessage {
    var seqId: Int = 0
    var newEventCount: Int = 0
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Two 4-byte ints give 8 bytes before the map's encoded length is added.
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += ProtoUtils.calcMarshallSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(newEventCount)
        ProtoUtils.marshall(out, reserved, String::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            newEventCount = inByteBuffer.int
            // Decoded entries are put into the existing reserved map.
            ProtoUtils.unMarshall(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_NewPhotoWallEventNotify{")
        sb.append("seqId=").append(seqId)
        sb.append(",newEventCount=").append(newEventCount)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }

    companion object {
        var URI: Int = 6572
    }
}
