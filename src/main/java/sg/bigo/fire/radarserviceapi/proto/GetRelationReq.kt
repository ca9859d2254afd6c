/*
 * Encodes and decodes a request naming one source uid and a list of target uids, tagged with an
 * appid, a sequence id and a reserved string map. size(), marshall() and unmarshall() walk the
 * fields in one shared order. A field added to one of them must go into all three at the same
 * position, or the reader will misalign.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetRelationReq: SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var appid: Int = 0
    var sourceUid: Long = 0
    var targetUids: MutableList<Long> = mutableListOf()
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 4 + 8 = 16 bytes before the list and map.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += Long.SIZE_BYTES
        size += ProtoUtils.listSize(targetUids)
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putLong(sourceUid)
        // java.lang.Long::class.java names the boxed class; Kotlin's Long::class.java would name
        // primitive long, which does not match the boxed elements held in the list.
        ProtoUtils.putList(out, targetUids, java.lang.Long::class.java)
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
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetRelationReq{" +
                "seqId=" + seqId + ',' +
                "appid=" + appid + ',' +
                "sourceUid=" + sourceUid + ',' +
                "targetUids=" + targetUids + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 80554

        @JvmStatic
        val uri: Int
            get() = URI
    }
}
