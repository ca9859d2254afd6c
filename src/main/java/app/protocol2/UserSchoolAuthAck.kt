/*
 * Wire message with URI 3243 that is paired with its request by seqId. It carries appId, seqId and
 * rescode as 4-byte ints, followed by information as a ProtoUtils string. size, marshall and
 * unmarshall all follow that order. A short buffer is reported as InvalidProtocolData after any
 * fields already read have been overwritten.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class UserSchoolAuthAck : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var rescode = 0
    var information = ""

    companion object {
        var URI = 3243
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
     * Twelve fixed bytes for the three ints plus the encoded length of information.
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
        return " PCS_UserSchoolAuthAck{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",rescode=" + rescode +
                ",information=" + information +
                "}"
    }
}
