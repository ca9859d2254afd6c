/*
 * Request asking to delete one friend card, identified by cardId and tagged with a sequence id
 * that setSeq lets the sender assign. It serialises to a fixed 12-byte body, and marshall, size
 * and unmarshall all keep the field order seqId then cardId.
 */
package app.friendcard.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class DeleteFriendCardReq : SeqUriMessage {
    var seqId = 0
    var cardId: Long = 0

    companion object {}
    override fun uri(): Int {
        return 1454
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 8 // cardId
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(cardId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // With fewer than 12 bytes left, one of the reads underflows, and the error is
            // rethrown as InvalidProtocolData.
            seqId = inByteBuffer.int
            cardId = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_DeleteFriendCardReq{" +
                "seqId=" + seqId +
                ",cardId=" + cardId +
                "}"
    }
}
