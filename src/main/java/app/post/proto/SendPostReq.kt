/*
 * Encodes and decodes a post request made of four fixed fields (seqId, type, isAnonymous,
 * forwardFrom), then content, the resource and postTag lists, the extraMap of strings, a nested
 * MpVote, and finally appId. The variable-length parts are handled by ProtoUtils and by MpVote's
 * own size, marshall and unmarshall, so every offset after content depends on the lengths before
 * it. size(), marshall and unmarshall list the same ten fields in the same order, and adding a
 * field means changing all three at the same position.
 */
package app.post.proto

import app.moment2.MpPostResource
import app.moment2.MpPostTag
import app.moment2.MpVote
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class SendPostReq : SeqUriMessage {
    var seqId = 0
    var type = 0
    var isAnonymous = 0
    var forwardFrom: Long = 0
    var content: String? = ""
    var resource: List<MpPostResource> = ArrayList()
    var postTag: List<MpPostTag> = ArrayList()
    var extraMap: Map<String, String> = LinkedHashMap()
    var vote = MpVote()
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
        // The fixed parts come to 4 + 4 + 4 + 8 + 4 (appId) = 24 bytes; the rest varies with
        // content and the collections.
        size += 4
        size += 4
        size += 4
        size += 8
        size += ProtoUtils.stringSize(content)
        size += ProtoUtils.collectionSize(resource)
        size += ProtoUtils.collectionSize(postTag)
        size += ProtoUtils.mapSize(extraMap)
        size += vote.size()
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            type = inByteBuffer.getInt()
            isAnonymous = inByteBuffer.getInt()
            forwardFrom = inByteBuffer.getLong()
            content = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallCollection(inByteBuffer, resource, MpPostResource::class.java)
            ProtoUtils.unmarshallCollection(inByteBuffer, postTag, MpPostTag::class.java)
            ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
            // vote is decoded into the existing MpVote instance by its own unmarshall, and appId
            // is read only after that call has advanced the buffer past the vote.
            vote.unmarshall(inByteBuffer)
            appId = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(type)
        out.putInt(isAnonymous)
        out.putLong(forwardFrom)
        ProtoUtils.marshallString(out, content)
        ProtoUtils.marshallCollection(out, resource, MpPostResource::class.java)
        ProtoUtils.marshallCollection(out, postTag, MpPostTag::class.java)
        // Only the value class is given for extraMap. Both keys and values are strings, matching
        // the two String classes unmarshall passes.
        ProtoUtils.marshallMap(out, extraMap, String::class.java)
        vote.marshall(out)
        out.putInt(appId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpSendPostReq{" +
                "seqId=" + seqId +
                ",type=" + type +
                ",isAnonymous=" + isAnonymous +
                ",forwardFrom=" + forwardFrom +
                ",content=" + content +
                ",resource=" + resource +
                ",postTag=" + postTag +
                ",extraMap=" + extraMap +
                ",vote=" + vote +
                ",appid=" + appId +
                '}'.toString()
    }

    companion object {
        const val URI = 26026
    }
}
