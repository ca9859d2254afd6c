/*
 * Reply to a switch update: seqId and rescode are two ints written and read in that order, 8 bytes
 * in total. seqId is read and set through seq() and setSeq().
 */
package oj.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_UpdateUserSwitchRes: SeqUriMessage {
    var seqId = 0
    var rescode = 0

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            // Fewer than 8 remaining bytes cause a BufferUnderflowException, which is rethrown as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UpdateUserSwitchRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                "}"
    }

    companion object {
        /**
         * Companion var shared by all instances; uri() reads its current value each time.
         */
        var uriCode = 105642
    }
}
