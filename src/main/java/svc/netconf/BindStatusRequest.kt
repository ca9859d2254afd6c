package svc.netconf

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Asks which third-party accounts the logged-in account is bound to. Answered by
 * BindStatusResponse (URI + 256).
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

    override fun size() = 4 + 4 + ProtoUtils.calcStringSize(deviceId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        ProtoUtils.putString(out, deviceId)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            deviceId = ProtoUtils.getString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "BindStatusRequest{seqId=$seqId,appId=$appId,deviceId=$deviceId}"

    companion object {
        @JvmField
        var URI = 7576
    }
}
