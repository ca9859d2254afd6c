/*
 * Encodes and decodes a request to apply opType from sourceUid to targetUid under an appid, with a
 * sequence id and a reserved string map. size(), marshall() and unmarshall() share the order
 * seqId, appid, sourceUid, targetUid, opType, reserved. Its companion exposes only the URI field,
 * without the getUri() helper that some sibling messages have.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationOpReq : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var appid: Int = 0
    var sourceUid: Long = 0
    var targetUid: Long = 0
    var opType: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 4 + 8 + 8 + 4 = 28 bytes, all scalar, followed by the reserved map.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        // sourceUid and targetUid are both longs. Swapping them in one method but not the other
        // still decodes without error, but the two uids come out exchanged.
        out.putLong(sourceUid)
        out.putLong(targetUid)
        out.putInt(opType)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appid = inByteBuffer.int
            sourceUid = inByteBuffer.long
            targetUid = inByteBuffer.long
            opType = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationOpReq{" +
                "seqId=" + seqId + ',' +
                "appid=" + appid + ',' +
                "sourceUid=" + sourceUid + ',' +
                "targetUid=" + targetUid + ',' +
                "opType=" + opType + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 77226
    }
}
