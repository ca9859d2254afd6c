/*
 * A request message that carries a sequence id, a target uid and a source card id. It is written
 * to and read from a ByteBuffer as an int followed by two longs, 20 bytes in all. size has to
 * match what marshall writes, and unmarshall reads the fields in the same order.
 */
package proto.cardsource

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class AddCardSourceReq() : SeqUriMessage {

    var seqId = 0
    var toUid: Long = 0
    var fromCardId: Long = 0

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seqId: Int) {
        this.seqId = seqId
    }

    /**
     * 4 for seqId plus 8 for toUid plus 8 for fromCardId gives 20.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        size += 8
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(toUid)
        out.putLong(fromCardId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A short buffer throws BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; fields read before the failure keep their new values.
        try {
            seqId = inByteBuffer.int
            toUid = inByteBuffer.long
            fromCardId = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_AddCardSourceReq{" +
                "seqId=" + seqId +
                ",toUid=" + toUid +
                ",fromCardId=" + fromCardId +
                "}"
    }

    companion object {
        const val URI = 0x65ae
    }
}
