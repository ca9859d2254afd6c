package svc.netconf

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Asks which third-party accounts are bound to the logged-in user, sent over linkd under URI
 * 13720; answered by BindStatusResponse.
 */
class BindStatusRequest : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var appId: Int = 0
    var deviceId: String = ""

    override fun size(): Int = 4 + 4 + ProtoUtils.stringSize(deviceId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        ProtoUtils.marshallString(out, deviceId)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            deviceId = ProtoUtils.unmarshallString(inByteBuffer).orEmpty()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "BindStatusRequest{seqId=$seqId,appId=$appId,deviceId=$deviceId}"

    companion object {
        @JvmField
        var URI = 13720
    }
}
