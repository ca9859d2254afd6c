/*
 * Encodes and decodes a message of a 4-byte seqId, a 4-byte resCode and a ProtoUtils-encoded msg
 * string, in that order. With the string last, its length affects only the total from size().
 * seqId and resCode always sit at offsets 0 and 4 from the start of the message.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class VoteOnRes : SeqUriMessage {
    var seqId = 0
    var resCode = 0
    var msg = ""


    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * msg's encoded length comes from ProtoUtils.stringSize and must agree with what ProtoUtils.marshallString writes in marshall.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.stringSize(msg)

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            // An underflow while reading the string surfaces as InvalidProtocolData after seqId
            // and resCode have already been overwritten.
            msg = ProtoUtils.unmarshallString(inByteBuffer)

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // out must have room for 8 + ProtoUtils.stringSize(msg) bytes.
        ProtoUtils.marshallString(out, msg)

        return out
    }

    override fun toString(): String {
        return " PCS_MpVoteOnRes{" +
                "seqId=" + seqId +
                ",rescode=" + resCode +
                ",msg=" + msg +
                '}'.toString()
    }

    companion object {
        var URI = 28330
    }
}
