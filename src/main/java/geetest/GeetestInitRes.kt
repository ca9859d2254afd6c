/*
 * Response message carrying a sequence id, a result code, a one-byte status and two strings, gt
 * and challenge. marshall() writes them in that fixed order and unmarshall() reads them back in
 * the same order. A buffer that ends early raises InvalidProtocolData instead of
 * BufferUnderflowException. uri() returns the companion's uriCode, which identifies this message
 * type.
 */
package geetest

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GeetestInitRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    var gtStatus: Byte = 0
    var gt: String = ""
    var challenge: String = ""

    override fun seq() = seqId
    override fun setSeq(seqId: Int) {
        this.seqId = seqId
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 1
        size += ProtoUtils.stringSize(gt)
        size += ProtoUtils.stringSize(challenge)
        size += 4 /*int*/
        return size

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // Order matters: seqId, rescode, gtStatus, gt, challenge. A reader that skips or reorders
        // one field misreads every field after it.
        out.putInt(rescode)
        out.put(gtStatus)
        ProtoUtils.putString(out, gt)
        ProtoUtils.putString(out, challenge)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            this.seqId = inByteBuffer.int
            this.rescode = inByteBuffer.int
            this.gtStatus = inByteBuffer.get()
            this.gt = ProtoUtils.getString(inByteBuffer)
            this.challenge = ProtoUtils.getString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        val helper = StringBuilder(" BCS_GeetestInitRes{")
        helper.append("seqId=").append(seqId)
        helper.append(",rescode=").append(rescode)
        helper.append(",gtStatus=").append(gtStatus)
        helper.append(",gt=").append(gt)
        helper.append(",challenge=").append(challenge)
        return helper.toString()
    }

    override fun uri(): Int {
        return uriCode
    }

    companion object {
        @JvmField
        var uriCode = 12952
    }
}
