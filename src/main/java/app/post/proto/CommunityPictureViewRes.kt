/*
 * Converts a message of a 4-byte resCode, a ProtoUtils-encoded errorMessage and a 4-byte seqId to
 * and from a ByteBuffer, in that order. size() predicts the byte count, marshall writes the fields
 * and unmarshall reads them back, and all three must keep the same field order. seq() and setSeq
 * read and write seqId, so setting the sequence changes what marshall writes.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class CommunityPictureViewRes : SeqUriMessage {
    var resCode = 0
    var errorMessage = ""
    var seqId = 0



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
     * Must match what marshall writes: 4 bytes for resCode, ProtoUtils.stringSize(errorMessage) for the string, 4
     * bytes for seqId.
     */
    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += ProtoUtils.stringSize(errorMessage)
        size += Int.SIZE_BYTES

        return size
    }

    @Throws(InvalidProtocolData::class)
    override public fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // If the buffer runs short, a getter throws BufferUnderflowException, which is
            // rethrown below as InvalidProtocolData. Fields read before the failure keep their new
            // values.
            resCode = inByteBuffer.getInt()
            errorMessage = ProtoUtils.unmarshallString(inByteBuffer)
            seqId = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(resCode)
        ProtoUtils.marshallString(out, errorMessage)
        out.putInt(seqId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpCommunityPictureViewRes{" +
                "rescode=" + resCode +
                ",errorMessage=" + errorMessage +
                ",seqId=" + seqId +
                '}'.toString()
    }

    companion object {
        private const val URI = 30378
    }
}
