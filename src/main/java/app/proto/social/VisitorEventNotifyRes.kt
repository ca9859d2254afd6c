/*
 * Encodes and decodes a two-field reply, seqId then resCode, each a 4-byte int, so size() is
 * always 8 and marshall() writes exactly 8 bytes.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class VisitorEventNotifyRes : SeqUriMessage {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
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
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            // With fewer than 8 readable bytes, getInt throws BufferUnderflowException, which is
            // rethrown here; seqId may already be set when the second read fails.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_VisitorEventNotifyRes{seqId=$seqId,rescode=$resCode}"
    }

    companion object {
        var URI: Int = 3755
    }
}
