/*
 * Encodes and decodes a message of appId, seqId and a list of post ids, in that order, with the
 * list written and read by ProtoUtils using Long as the element type. Here seqId is the second int
 * rather than the first, so its offset is 4.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PostExposeReq : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var postIds: List<Long> = ArrayList()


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
     * The total is 4 (appId) + 4 (seqId) + the list's encoded length from ProtoUtils.collectionSize.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += ProtoUtils.collectionSize(postIds)

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            // The return value is not used, so the decoded ids reach the caller only through the
            // list object already held by postIds. Assigning a new list to postIds before this
            // call changes which object receives them.
            ProtoUtils.unmarshallCollection(inByteBuffer, postIds, Long::class.javaObjectType)

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.marshallCollection(out, postIds, Long::class.javaObjectType)

        return out
    }

    override fun toString(): String {
        return " PCS_PostExposeReq{" +
                "appId=" + appId +
                ",seqId=" + seqId +
                ",postIds=" + postIds +
                '}'.toString()
    }

    companion object {
        const val URI = 64170
    }
}
