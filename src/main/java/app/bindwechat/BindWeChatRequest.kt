package app.bindwechat

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Binds the logged-in account to a WeChat account: the code and token the WeChat sign-in handed
 * back. Answered by BindWeChatResponse (URI + 256).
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

    override fun size(): Int {
        return 4 + 4 + 4 + ProtoUtils.calcStringSize(code) + ProtoUtils.calcStringSize(token) +
                ProtoUtils.calcStringSize(deviceId) + 1 + 4
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(accountType)
        ProtoUtils.putString(out, code)
        ProtoUtils.putString(out, token)
        ProtoUtils.putString(out, deviceId)
        out.put(clientType)
        out.putInt(flags)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            accountType = inByteBuffer.int
            code = ProtoUtils.getString(inByteBuffer)
            token = ProtoUtils.getString(inByteBuffer)
            deviceId = ProtoUtils.getString(inByteBuffer)
            clientType = inByteBuffer.get()
            flags = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "BindWeChatRequest{seqId=$seqId,appId=$appId,accountType=$accountType,code=$code,deviceId=$deviceId," +
                "clientType=$clientType,flags=$flags}"
    }

    companion object {
        @JvmField
        var URI = 7064
    }
}
