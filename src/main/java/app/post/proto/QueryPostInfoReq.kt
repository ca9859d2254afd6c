/*
 * Encodes and decodes a request of seqId, a ProtoUtils-encoded list of Long post ids, and appId.
 * Because the list sits in the middle, appId's offset depends on the list's encoded length. Any
 * disagreement over that length between size(), marshall and unmarshall misplaces appId.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class QueryPostInfoReq : SeqUriMessage {
    var seqId = 0
    var postIdList: List<Long> = ArrayList()
    var appId = 0


    override fun uri(): Int {
        return URI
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
        // ProtoUtils.collectionSize supplies the list's encoded length. size() stays correct only while it agrees with
        // what ProtoUtils.marshallCollection writes.
        size += ProtoUtils.collectionSize(postIdList)
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            // Reads into the existing postIdList object and leaves the buffer positioned after the
            // list, where the following getInt takes appId.
            ProtoUtils.unmarshallCollection(inByteBuffer, postIdList, Long::class.javaObjectType)
            appId = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // Writes in the same order unmarshall reads. out must hold size() bytes, or a put throws
        // BufferOverflowException.
        out.putInt(seqId)
        ProtoUtils.marshallCollection(out, postIdList, Long::class.javaObjectType)
        out.putInt(appId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpQueryPostInfoReq{" +
                "seqId=" + seqId +
                ",postIdList=" + postIdList +
                ",appid=" + appId +
                '}'.toString()
    }

    companion object {
        var URI = 27050
    }
}
