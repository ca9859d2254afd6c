/*
 * Response body with a list of relation members, an end marker, a result code and a
 * string-to-string map of extra values. marshall, unmarshall and size all walk the same order:
 * seqId, members, isEnd, resCode, reserved. A field added to one of them must be added to all
 * three. Collection and map encoding are delegated to ProtoUtils.
 */
package app.proto.message

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.radarserviceapi.proto.RelationMemberInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PcsRelationListRes : SeqUriMessage {
    var seqId: Int = 0

    var members: MutableList<RelationMemberInfo?> = mutableListOf()
    var reserved: MutableMap<String?, String?> = mutableMapOf()

    /**
     * Sent as one raw byte rather than a Boolean, and toString prints its numeric value.
     */
    var isEnd: Byte = 0
    var resCode: Int = 0

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.marshallCollection(out, members, RelationMemberInfo::class.java)
        out.put(isEnd)
        out.putInt(resCode)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            // The member collection sits between seqId and isEnd, so isEnd and resCode can only be
            // reached after every member has been decoded.
            ProtoUtils.unmarshallCollection(inByteBuffer, members, RelationMemberInfo::class.java)
            isEnd = inByteBuffer.get()
            resCode = inByteBuffer.getInt()
            ProtoUtils.unmarshallMap(
                inByteBuffer,
                reserved,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun size(): Int {
        var size = 0
        // 4: seqId
        size += 4
        // The variable parts are measured from current contents, so size is only accurate after
        // members and reserved are filled. The fixed parts add 4 + 1 + 4 = 9 bytes.
        size += ProtoUtils.calcCollectionSize(members)
        // 1: isEnd
        size += 1
        // 4: resCode
        size += 4
        size += ProtoUtils.calcMapSize(reserved)
        return size
    }

    override fun toString(): String {
        return " PCS_RelationListRes{" +
                "seqId=" + seqId +
                ",members=" + members +
                ",isEnd=" + isEnd +
                ",rescode=" + resCode +
                ",reserved=" + reserved +
                "}"
    }

    companion object {
        var uriCode: Int = 78506
    }
}
