/*
 * Response packet with an authToken, laid out as appId, seqId, authToken, duration, resCode.
 * marshall and unmarshall use that order, and size() counts the same fields. A buffer that ends
 * early surfaces as InvalidProtocolData, and any fields read before the underflow keep their new
 * values.
 */
package pcs.auth

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetAuthTokenRes : SeqUriMessage{

    var appId: Int = 0
    var seqId: Int = 0
    var authToken: String = ""
    var duration: Int = 0
    var resCode: Int = 0

    override fun uri(): Int {
        return uriValue
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        // Four ints contribute 16 bytes; only authToken varies, through ProtoUtils.stringSize.
        return 0 + 4 + 4 + ProtoUtils.stringSize(authToken) + 4 + 4
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.putString(out, authToken)
        out.putInt(duration)
        out.putInt(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            authToken = ProtoUtils.getString(inByteBuffer)
            duration = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_GetAuthTokenRes{" +
                "appId=" + appId +
                ",seqId=" + seqId +
                ",authToken=" + authToken +
                ",duration=" + duration +
                ",resCode=" + resCode +
                "}"
    }

    companion object{
        /**
         * Companion var, so this is one mutable value shared by all instances; uri() reads it on
         * every call.
         */
        var uriValue: Int = 527645
    }
}
