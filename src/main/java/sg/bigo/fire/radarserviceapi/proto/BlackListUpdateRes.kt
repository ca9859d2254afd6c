/*
 * Encodes the reply to a black-list update as just seqId and rescode. These are two ints totalling
 * 8 bytes, and size, marshall and unmarshall match field for field.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class BlackListUpdateRes : SeqUriMessage {

    var seqId: Int = 0
    var rescode: Int = 0

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        val pcsUri = 0x192AA
    }

    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //rescode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // If fewer than 8 bytes remain, the caught underflow is rethrown as InvalidProtocolData;
        // other exceptions are not caught.
        try {
            this.seqId = inByteBuffer.int
            this.rescode = inByteBuffer.int
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_BlackListUpdateRes{")
        append("seqId=").append(seqId)
        append(",rescode=").append(rescode)
        append("}")
    }
}
