/*
 * Encodes and decodes a paged list query for one target uid. It carries a data type, an offset and
 * limit, a start and end time, and an order type. Every field except the reserved map has a fixed
 * width, so size(), marshall() and unmarshall() walk the same nine scalars in the same order
 * before the map. startTime and endTime are JVM fields, so Java code reads them directly rather
 * than through getters.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class RelationListReq : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var appid: Int = 0
    var targetUid: Long = 0
    var dataType: Int = 0
    var offset: Int = 0
    var limit: Int = 0
    @JvmField
    var startTime: Long = 0
    @JvmField
    var endTime: Long = 0
    var orderType: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part has four bytes each for seqId, appid, dataType, offset, limit and orderType
     * (6 × 4 = 24) and eight bytes each for targetUid, startTime and endTime (3 × 8 = 24). That
     * gives 48 bytes before the reserved map.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += Int.SIZE_BYTES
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
        out.putLong(targetUid)
        out.putInt(dataType)
        out.putInt(offset)
        out.putInt(limit)
        // If these writes are reordered without matching unmarshall(), values decode into the
        // wrong fields without raising an error, because all neighbouring fields are plain
        // fixed-width numbers.
        out.putLong(startTime)
        out.putLong(endTime)
        out.putInt(orderType)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appid = inByteBuffer.int
            targetUid = inByteBuffer.long
            dataType = inByteBuffer.int
            offset = inByteBuffer.int
            limit = inByteBuffer.int
            startTime = inByteBuffer.long
            endTime = inByteBuffer.long
            orderType = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RelationListReq{" +
                "seqId=" + seqId + ',' +
                "appid=" + appid + ',' +
                "targetUid=" + targetUid + ',' +
                "dataType=" + dataType + ',' +
                "offset=" + offset + ',' +
                "limit=" + limit + ',' +
                "startTime=" + startTime + ',' +
                "endTime=" + endTime + ',' +
                "orderType=" + orderType + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 78250

        @JvmStatic
        fun getUri() = URI
    }
}
