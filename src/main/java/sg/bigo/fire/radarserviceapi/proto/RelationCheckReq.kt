/*
 * Encodes and decodes a request to check a source uid against a list of target uids under a given
 * checkType. The wire order is seqId, appid, sourceUid, targetUids, checkType, reserved, which
 * differs from the order in which the properties are declared. size(), marshall() and unmarshall()
 * all follow the wire order, and a peer must match that order, not the declaration order.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationCheckReq : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var appid: Int = 0
    var sourceUid: Long = 0
    var checkType: Int = 0
    var targetUids: MutableList<Long> = mutableListOf()
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 4 + 8 + 4 = 20 bytes; with an empty list and map, the total is 20 plus
     * the sizes ProtoUtils gives for those empty collections.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += ProtoUtils.listSize(targetUids)
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putLong(sourceUid)
        ProtoUtils.putList(out, targetUids, java.lang.Long::class.java)
        // checkType is written after the list, so its offset depends on how many target uids were
        // encoded before it.
        out.putInt(checkType)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appid = inByteBuffer.int
            sourceUid = inByteBuffer.long
            ProtoUtils.getList(inByteBuffer, targetUids, java.lang.Long::class.java)
            checkType = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Running out of bytes before checkType or the map is fully read becomes
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationCheckReq{" +
                "seqId=" + seqId + ',' +
                "appid=" + appid + ',' +
                "sourceUid=" + sourceUid + ',' +
                "targetUids=" + targetUids + ',' +
                "checkType=" + checkType + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 78762

        @JvmStatic
        fun getUri() = URI
    }
}
