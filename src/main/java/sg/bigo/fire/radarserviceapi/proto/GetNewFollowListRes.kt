/*
 * Carries a reply holding a page of RelationMemberInfo entries, an end marker and a result code,
 * encoded to and decoded from a ByteBuffer. size() predicts the byte count, marshall() writes the
 * fields in a fixed order, and unmarshall() reads them back in that same order, so the three must
 * change together. The sequence id and uri() let the messaging layer pair the reply with its
 * request.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetNewFollowListRes : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var members: MutableList<RelationMemberInfo> = mutableListOf()
    var isEnd: Byte = 0
    var rescode: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    /**
     * The fixed part is 4 + 1 + 4 = 9 bytes; the member list and reserved map add whatever
     * ProtoUtils reports for their current contents.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += ProtoUtils.listSize(members)
        size += Byte.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.putList(out, members, RelationMemberInfo::class.java)
        out.put(isEnd)
        out.putInt(rescode)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            ProtoUtils.getList(inByteBuffer, members, RelationMemberInfo::class.java)
            isEnd = inByteBuffer.get()
            rescode = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A truncated buffer surfaces as InvalidProtocolData, so callers handle one protocol
            // error type.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetNewFollowListRes{" +
                "seqId=" + seqId + ',' +
                "members=" + members + ',' +
                "isEnd=" + isEnd + ',' +
                "rescode=" + rescode + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 80042

        @JvmStatic
        fun getUri() = URI
    }
}
