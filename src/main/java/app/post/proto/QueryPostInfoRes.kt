/*
 * Encodes and decodes a message of a 4-byte seqId, an 8-byte resCode and a map from Long post ids
 * to MpPostInfo, in that order, with ProtoUtils handling the map. resCode is a Long here, so it
 * takes 8 bytes where the other messages in this package use a 4-byte int. postInfoMap starts as a
 * LinkedHashMap, which keeps entries in insertion order when iterated.
 */
package app.post.proto

import app.moment2.MpPostInfo
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class QueryPostInfoRes : SeqUriMessage {
    var seqId = 0
    var resCode: Long = 0
    var postInfoMap: Map<Long, MpPostInfo> = LinkedHashMap()


    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The total is 4 (seqId) + 8 (resCode) + the map's encoded length from ProtoUtils.mapSize.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        size += ProtoUtils.mapSize(postInfoMap)

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getLong()
            // The key and value classes tell ProtoUtils.unmarshallMap how to read each entry. The map is the last
            // field, so nothing follows it.
            ProtoUtils.unmarshallMap(inByteBuffer, postInfoMap, Long::class.javaObjectType, MpPostInfo::class.java)

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(resCode)
        // Only the value class is passed when writing. The keys are Long values, the same type
        // unmarshall uses as the key class when reading them back.
        ProtoUtils.marshallMap(out, postInfoMap, MpPostInfo::class.java)

        return out
    }

    override fun toString(): String {
        return " PCS_MpQueryPostInfoRes{" +
                "seqId=" + seqId +
                ",resCode=" + resCode +
                ",postInfoMap=" + postInfoMap +
                '}'.toString()
    }

    companion object {
        var URI = 27306
    }
}
