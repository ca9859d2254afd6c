/*
 * Request packet carrying appId, seqId, data, signature and businessType, written to and read from
 * a ByteBuffer in exactly that field order. size() counts the same fields that marshall writes.
 * unmarshall reads them in the same order and turns a short buffer into InvalidProtocolData. The
 * seq accessors map onto seqId.
 */
package pcs.auth

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetAuthToken : SeqUriMessage{
    var appId: Int = 0
    var seqId: Int = 0
    var data: String = ""
    var signature: String = ""
    var businessType: Int = 0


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
        // Three ints at 4 bytes each give 12 bytes, plus ProtoUtils' encoded size of each of the
        // two strings.
        return 0 + 4 + 4 + ProtoUtils.stringSize(data) + ProtoUtils.stringSize(signature) + 4
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.putString(out, data)
        ProtoUtils.putString(out, signature)
        out.putInt(businessType)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            data = ProtoUtils.getString(inByteBuffer)
            signature = ProtoUtils.getString(inByteBuffer)
            businessType = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            // Wrapping keeps underflow from a truncated packet within the declared
            // InvalidProtocolData contract.
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_GetAuthToken{" +
                "appId=" + appId +
                ",seqId=" + seqId +
                ",data=" + data +
                ",signature=" + signature +
                ",businessType=" + businessType +
                "}"
    }

    companion object{
        var uriValue: Int = 527389
    }
}
