/*
 * Wire message with URI 5803 that is paired with its request by seqId. It carries appId, seqId and
 * rescode as 4-byte ints, followed by information as a ProtoUtils string. marshall and unmarshall
 * use that same order. A short buffer surfaces as InvalidProtocolData, and fields read before the
 * failure keep their new values.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class SkipCompleteUserExtraAck : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var rescode = 0
    var information = ""

    companion object {
        var URI = 5803
    }

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * Twelve fixed bytes for the three ints plus the encoded size of information; the total must
     * equal what marshall writes.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // int32_t
        size += 4 // int32_t
        size += 4 // int32_t
        size += ProtoUtils.stringSize(information)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.putString(out, information)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.getString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_SkipCompleteUserExtraAck{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",rescode=" + rescode +
                ",information=" + information +
                "}"
    }
}
