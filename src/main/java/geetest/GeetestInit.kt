/*
 * Request message made of a sequence id, a one-byte type and a nested ClientInfo. It is written
 * and read in that order, so the nested block comes last.
 */
package geetest

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData

class GeetestInit : SeqUriMessage {
    var seqId: Int = 0
    var clientGeeType: Byte = 0
    var clientInfo: ClientInfo = ClientInfo()

    override fun seq() = seqId
    override fun setSeq(seqId: Int) {
        this.seqId = seqId
    }

    override fun size(): Int {
        var size = 0
        size += 4 /*int*/
        size += 1 /*byte*/
        // 4 bytes for seqId plus 1 for clientGeeType, then the nested size. For example, a
        // ClientInfo of 30 bytes gives 35.
        size += clientInfo.size()
        return size

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.put(clientGeeType)
        clientInfo.marshall(out)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            this.seqId = inByteBuffer.int
            this.clientGeeType = inByteBuffer.get()
            // Underflow inside the nested read is converted there, so it reaches the caller
            // already as InvalidProtocolData.
            this.clientInfo.unmarshall(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        val helper = StringBuilder(" BCS_GeetestInit{")
        helper.append("seqId=").append(seqId)
        helper.append(",clientGeeType=").append(clientGeeType)
        helper.append(",clientInfo=").append(clientInfo)
        helper.append("}")
        return helper.toString()
    }

    override fun uri(): Int {
        return uriCode
    }

    companion object {

        @JvmField
        var uriCode = 12696
    }
}
