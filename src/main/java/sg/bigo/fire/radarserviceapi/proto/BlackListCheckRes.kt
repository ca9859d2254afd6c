/*
 * Carries the answer to a black-list check: seqId, rescode and a map from Long uid to an Int per
 * uid. Fields are sized, written and read in that order.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class BlackListCheckRes : SeqUriMessage {

    var seqId: Int = 0
    var rescode: Int = 0
    /**
     * Keys are read as Long and values as Int, matching the classes passed in unmarshall.
     */
    var blackUidMap: MutableMap<Long, Int> = mutableMapOf()

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x196AA
    }

    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //rescode
        // 8 fixed bytes for the two ints, plus the map's size as ProtoUtils reports it.
        size += ProtoUtils.sizeOfMap(blackUidMap) //blackUidMap
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        // Writing passes only the value class, while unmarshall passes both the key and value
        // classes.
        ProtoUtils.marshallMap(out, blackUidMap, Int::class.javaObjectType) //blackUidMap
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A truncated buffer surfaces as InvalidProtocolData through the caught underflow.
        try {
            this.seqId = inByteBuffer.int
            this.rescode = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, this.blackUidMap, Long::class.javaObjectType, Int::class.javaObjectType) //blackUidMap
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_BlackListCheckRes{")
        append("seqId=").append(seqId)
        append(",rescode=").append(rescode)
        append(",blackUidMap=").append(blackUidMap)
        append("}")
    }
}
