package app.bindwechat

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Binds a WeChat account (its auth code and token) to the logged-in user, sent over linkd under
 * URI 13208; answered by BindWeChatResponse.
 */
class BindWeChatRequest : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var appId: Int = 0
    var accountType: Int = 0
    var code: String = ""
    var token: String = ""
    var deviceId: String = ""
    var clientType: Byte = 0
    var flags: Int = 0

    override fun size(): Int = 4 + 4 + 4 + ProtoUtils.stringSize(code) + ProtoUtils.stringSize(token) +
        ProtoUtils.stringSize(deviceId) + 1 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(accountType)
        ProtoUtils.marshallString(out, code)
        ProtoUtils.marshallString(out, token)
        ProtoUtils.marshallString(out, deviceId)
        out.put(clientType)
        out.putInt(flags)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            accountType = inByteBuffer.int
            code = ProtoUtils.unmarshallString(inByteBuffer).orEmpty()
            token = ProtoUtils.unmarshallString(inByteBuffer).orEmpty()
            deviceId = ProtoUtils.unmarshallString(inByteBuffer).orEmpty()
            clientType = inByteBuffer.get()
            flags = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String =
        "BindWeChatRequest{seqId=$seqId,appId=$appId,accountType=$accountType,deviceId=$deviceId,clientType=$clientType,flags=$flags}"

    companion object {
        @JvmField
        var URI = 13208
    }
}
