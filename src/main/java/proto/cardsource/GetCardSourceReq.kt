/*
 * A request message with a sequence id and a target uid, laid out as an int and then a long, 12
 * bytes in all.
 */
package proto.cardsource

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class GetCardSourceReq() : SeqUriMessage {

    var seqId = 0
    var toUid: Long = 0

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seqId: Int) {
        this.seqId = seqId
    }

    /**
     * 4 for seqId plus 8 for toUid gives 12; this must stay equal to what marshall writes.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(toUid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // An underflow becomes InvalidProtocolData; if only the long is missing, seqId has already
        // been overwritten.
        try {
            seqId = inByteBuffer.int
            toUid = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetCardSourceReq{" +
                "seqId=" + seqId +
                ",toUid=" + toUid +
                "}"
    }

    companion object {
        const val URI = 0x67ae
    }
}
