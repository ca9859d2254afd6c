/*
 * Encodes and decodes an 8-byte message made of seqId then resCode, each a 4-byte int. marshall
 * and unmarshall share this order, and seq() and setSeq go through seqId, so the sequence set
 * through setSeq is the first int on the wire.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class DeletePostRes : SeqUriMessage {
    var seqId = 0
    var resCode = 0

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // Fewer than 8 bytes left makes a getInt throw BufferUnderflowException, which
            // surfaces as InvalidProtocolData. If only resCode is missing, seqId has already been
            // overwritten.
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)

        return out
    }

    override fun toString(): String {
        return " PCS_MpDeletePostRes{" +
                "seqId=" + seqId +
                ",resCode=" + resCode +
                '}'.toString()
    }

    companion object {
        var URI = 26794
    }
}
