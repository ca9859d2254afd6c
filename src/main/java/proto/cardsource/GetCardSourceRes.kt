/*
 * A response message with a sequence id, a result code and a map from Long keys to PreviewCardInfo
 * values. The two ints come first and the map follows them. The map's encoding and byte count are
 * left to ProtoUtils, so size must add up the same parts that marshall writes.
 */
package proto.cardsource

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.imserviceapi.proto.PreviewCardInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetCardSourceRes() : SeqUriMessage {

    var seqId = 0
    var rescode = 0
    var cardInfoMap: MutableMap<Long, PreviewCardInfo> = mutableMapOf()

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seqId: Int) {
        this.seqId = seqId
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        // The map part grows with its entries, so the total is 8 plus whatever ProtoUtils reports
        // for the map.
        size += ProtoUtils.mapSize(cardInfoMap)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.marshallMap(out, cardInfoMap, PreviewCardInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            // Entries are decoded into the cardInfoMap object passed here. Keys are requested as
            // the boxed Long class through javaObjectType, because Long::class.java would name the
            // primitive long.
            ProtoUtils.unmarshallMap(inByteBuffer, cardInfoMap, Long::class.javaObjectType, PreviewCardInfo::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetCardSourceRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",cardInfoMap=" + cardInfoMap +
                "}"
    }

    companion object {
        const val URI = 0x68ae
    }
}
