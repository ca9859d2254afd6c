/*
 * Fixed 12-byte response made of three ints. Unlike the other messages here, appId is written and
 * read before seqId, so the sequence number sits at byte offset 4 rather than 0. The order in
 * marshall and unmarshall must stay in step.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * @Description 曝光应答
 */
class PostExposeRes : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var rescode: Int = 0

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // appId
        size += 4 // seqId
        size += 4 // rescode
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putInt(rescode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_PostExposeRes{appId=$appId,seqId=$seqId,rescode=$rescode}"
    }

    companion object {
        /**
         * Declared const, unlike the var URI in the other messages, so it is inlined at compile
         * time and cannot be reassigned.
         */
        const val URI: Int = 64426
    }
}
