/*
 * Carries a pair of 64-bit ids, sourceUid and targetUid, after seqId and appId, followed by a
 * String-to-String map. size(), marshall() and unmarshall() all list the fields in that order,
 * with seqId ahead of appId as in the other request types.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class VisitorEventNotifyReq : SeqUriMessage {
    var seqId: Int = 0
    var appId: Int = 0
    var sourceUid: Long = 0L
    var targetUid: Long = 0L
    var reserved: MutableMap<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed part is 4+4+8+8 = 24 bytes, so this fixed part plus the map's size is the minimum
     * buffer marshall needs.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // appId
        size += 8 // sourceUid
        size += 8 // targetUid
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        // sourceUid comes before targetUid; swapping these two writes would leave the size
        // unchanged but make a decoder read the ids reversed.
        out.putLong(sourceUid)
        out.putLong(targetUid)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            sourceUid = inByteBuffer.getLong()
            targetUid = inByteBuffer.getLong()
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_VisitorEventNotifyReq{seqId=$seqId,appid=$appId,sourceUid=$sourceUid,targetUid=$targetUid,reserved=$reserved}"
    }

    companion object {
        var URI: Int = 3499
    }
}
