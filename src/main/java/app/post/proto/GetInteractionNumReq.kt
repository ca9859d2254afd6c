/*
 * Builds and parses a request of exactly 16 bytes: seqId, appId, then uid, in the buffer's byte
 * order. size, marshall and unmarshall all follow that one layout, so changing a field in one of
 * them means changing all three.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetInteractionNumReq : SeqUriMessage {

    var seqId = 0
    var appId = 0
    var uid = 0L

    /**
     * Reads the companion's mutable uriCode on each call, so reassigning uriCode changes what
     * every instance reports.
     */
    override fun uri() = uriCode

    override fun seq() = seqId

    override fun setSeq(seq: Int) { seqId = seq }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putLong(uid)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
        } catch (e: BufferUnderflowException) {
            // Fields assigned before the short read keep their new values, and the buffer position
            // stays past them.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_GetInteractionNumReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",appId=").append(appId)
        sb.append(",uid=").append(uid)
        sb.append("}")
        return sb.toString()
    }

    companion object {
		@JvmField var uriCode = 6058

    }
}
