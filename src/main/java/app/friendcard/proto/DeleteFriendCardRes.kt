/*
 * Response to a card deletion, holding the echoed sequence id and a result code. Its body is a
 * fixed 8 bytes, two ints written and read in the order seqId then resCode, so size, marshall and
 * unmarshall must change together.
 */
package app.friendcard.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class DeleteFriendCardRes : SeqUriMessage {
    var seqId = 0
    var resCode = 0

    companion object {}
    override fun uri(): Int {
        return 1710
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
        size += 4 // resCode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // A body shorter than 8 bytes underflows on one of these reads and surfaces as
            // InvalidProtocolData instead.
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_DeleteFriendCardRes{" +
                "seqId=" + seqId +
                ",rescode=" + resCode +
                "}"
    }
}
