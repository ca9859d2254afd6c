/*
 * Models the bind-phone response as a binary record. size, marshall and unmarshall walk the same
 * seven fields in one order: seq, rescode, uid, cookie, nextStep, authCookie, phone.
 */
package app.bindphone

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class BindPhoneRes : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var rescode: Int = 0
    var uid: Long = 0
    var cookie: ByteArray? = null
    var nextStep: Int = 0
    var authCookie: ByteArray? = null
    var phone: Long = 0

    /**
     * The fixed fields come to 28 bytes: three ints give 12 and two longs give 16. The two byte
     * arrays add their ProtoUtils-computed sizes.
     */
    override fun size(): Int {
        var totalSize = 0
        totalSize += 4
        totalSize += 4
        totalSize += 8
        totalSize += ProtoUtils.calcBytesSize(cookie)
        totalSize += 4
        totalSize += ProtoUtils.calcBytesSize(authCookie)
        totalSize += 8
        return totalSize
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            uid = inByteBuffer.long
            cookie = ProtoUtils.getBytes(inByteBuffer)
            nextStep = inByteBuffer.int
            authCookie = ProtoUtils.getBytes(inByteBuffer)
            phone = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putLong(uid)
        ProtoUtils.putBytes(out, cookie)
        out.putInt(nextStep)
        ProtoUtils.putBytes(out, authCookie)
        out.putLong(phone)
        return out
    }

    companion object {
        @JvmField
        var URI = 6296
    }

    /**
     * cookie is left out of this text, and authCookie prints as the array reference rather than
     * its bytes.
     */
    override fun toString(): String {
        return " BCS_BindPhoneRes{seqId=$seqId,rescode=$rescode,uid=$uid,nextStep=$nextStep,authCookie=$authCookie,phone=$phone}"
    }
}
