/*
 * Request sending a friend card whose content is a single string, tagged with a settable sequence
 * id. The body is a 4-byte seqId followed by content in the ProtoUtils short-string encoding, so
 * size() depends on the string rather than being fixed.
 */
package app.friendcard.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class SendFriendCardReq : SeqUriMessage {
    var seqId = 0
    var content = ""

    companion object {}
    override fun uri(): Int {
        return 430
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // seqId
        // Uses the ProtoUtils size helper paired with marshallShortString, so the count follows
        // the encoded length of content, including the empty default.
        size += ProtoUtils.shortStringSize(content)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.marshallShortString(out, content)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            content = ProtoUtils.unMarshallShortString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_SendFriendCardReq{" +
                "seqId=" + seqId +
                ",content=" + content +
                "}"
    }
}
