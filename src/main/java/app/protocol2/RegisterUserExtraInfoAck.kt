/*
 * Wire message with URI 683 that is matched to its request through seqId. Fields go on the wire in
 * fixed order: appId, seqId and resCode as 4-byte ints, then information as a ProtoUtils string.
 * size must add up the same parts that marshall writes. unmarshall reads them in the same order
 * and turns a short buffer into InvalidProtocolData, leaving fields that were already read
 * updated.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class RegisterUserExtraInfoAck : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var resCode = 0
    var information = ""

    companion object {
        /**
         * This is a var, so it can be reassigned at runtime, and uri() reads the current value on
         * each call.
         */
        var URI = 683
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
        out.putInt(resCode)
        ProtoUtils.putString(out, information)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
            information = ProtoUtils.getString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RegisterUserExtraInfoAck{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",rescode=" + resCode +
                ",information=" + information +
                "}"
    }
}
