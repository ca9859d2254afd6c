/*
 * Encodes and decodes a request made of seqId and appId as Ints, targetUid as a Long, and a
 * reserved string map. appId and targetUid are private and are set through setters. size, marshall
 * and unmarshall agree on this field order and on the 8-byte width of targetUid.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetNewPhotoWallEventCountReq : SeqUriMessage {
    var seqId: Int = 0
    private var appId: Int = 0
    /**
     * Stored as a Long, so it takes 8 bytes on the wire, not 4.
     */
    private var targetUid: Long = 0
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Fixed part is 4 + 4 + 8 = 16 bytes; the map's share comes from ProtoUtils.mapSize.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 8
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        // putLong writes 8 bytes, matching the 8 counted in size and the getLong in unmarshall.
        out.putLong(targetUid)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            // The Long is read with getLong so its width matches putLong in marshall; reading it
            // as an Int would misplace the map that follows.
            targetUid = inByteBuffer.long
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Underflow in any of the fixed reads, which together need 16 bytes, ends up here as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    fun setAppId(appId: Int) {
        this.appId = appId
    }

    fun setTargetUid(targetUid: Long) {
        this.targetUid = targetUid
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_GetNewPhotoWallEventCountReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",appid=").append(appId)
                .append(",targetUid=").append(targetUid)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 6828
    }
}
