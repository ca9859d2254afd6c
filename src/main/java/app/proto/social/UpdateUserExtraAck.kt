/*
 * Encodes and decodes a short reply made of appId, seqId, resCode and an information string, with
 * nothing after it. size() is 12 fixed bytes plus the string's encoded size. marshall() writes the
 * four fields in that order into the caller's buffer and returns it, and unmarshall() reads them
 * back in the same order.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class UpdateUserExtraAck : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var resCode: Int = 0
    var information: String = ""

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // appId
        size += 4 // seqId
        size += 4 // resCode
        size += ProtoUtils.stringSize(information)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoUtils.marshallString(out, information)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            // The string is the last field, and any BufferUnderflowException raised while reading
            // it is rethrown as InvalidProtocolData.
            information = ProtoUtils.unmarshallString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UpdateUserExtraAck{appid=$appId,seqId=$seqId,rescode=$resCode,information=$information}"
    }

    companion object {
        var URI: Int = 2731
    }
}
