/*
 * Acknowledgement packet carrying a sequence id and a short result code, serialized as a fixed six
 * bytes: a four-byte seqId, then a two-byte resCode, in the buffer's own byte order. size,
 * marshall and unmarshall list the fields in the same order, and a truncated buffer surfaces as
 * InvalidProtocolData.
 */
package proto.push

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class PushClientInfoAck : SeqUriMessage {

    var seqId: Int = 0
    var resCode: Short = 0

    override fun uri(): Int = uriCode
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 2 // resCode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putShort(resCode)
        return out
    }

    /**
     * Assigns seqId before resCode, so a five-byte buffer leaves seqId updated and then raises
     * InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            resCode = inByteBuffer.short
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PushClientInfoAck{" +
                "seqId=" + seqId +
                "," +
                "resCode=" + resCode +
                "}"
    }

    /**
     * uriCode is mutable and shared by every instance; uri() returns its current value.
     */
    companion object {
        var uriCode: Int = 51868
    }
}
