/*
 * Response carrying an upload auth token, a result code and the token's validity period, decoded
 * by unmarshall and read by TokenManager. The wire order is seqId, resCode, uploadToken as a
 * ProtoUtils short string, then duration; size, marshall and unmarshall must all follow that
 * order, so a new field goes in the same position in each.
 */
package token

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetUploadAuthTokenRes : SeqUriMessage {
    var seqId = 0
    var resCode = 0
    var uploadToken: String? = ""

    // 上传token有效期 单位秒
    var duration = 0

    companion object {
        /**
         * JvmStatic exposes URI as a static getter so Java callers can read it without going
         * through Companion.
         */
        @JvmStatic
        val URI = 1862685
    }

    override fun uri() = URI

    override fun seq() = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        size += 4 // resCode
        size += ProtoUtils.shortStringSize(uploadToken)
        size += 4 // duration
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoUtils.marshallShortString(out, uploadToken)
        out.putInt(duration)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            resCode = inByteBuffer.int
            uploadToken = ProtoUtils.unMarshallShortString(inByteBuffer)
            duration = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString() = " PCS_GetUpLoadAuthTokenRes{" +
        "seqId=" + seqId +
        ",resCode=" + resCode +
        ",uploadToken=" + uploadToken +
        ",duration=" + duration +
        "}"
}
