/*
 * Encodes and decodes a fixed 24-byte request of seqId, uid as a long, index, size and appId. The
 * size property is a field carried on the wire and is distinct from size(), which returns the
 * encoded byte length.
 */
package app.post.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class QueryUserPostListReq : SeqUriMessage {
    var seqId = 0
    var uid: Long = 0
    var index = 0
    var size = 0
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
        // This local size shadows the size property, so the sum is 4 + 8 + 4 + 4 + 4 = 24 and
        // never depends on the property's value.
        var size = 0
        size += 4
        size += 8
        size += 4
        size += 4
        size += 4

        return size
    }

    @Throws(InvalidProtocolData::class)
    public override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
            index = inByteBuffer.getInt()
            size = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(index)
        // Here size is the property, written as the fourth int at offset 16.
        out.putInt(size)
        out.putInt(appId)

        return out
    }

    override fun toString(): String {
        return " PCS_MpQueryUserPostListReq{" +
                "seqId=" + seqId +
                ",uid=" + uid +
                ",index=" + index +
                ",size=" + size +
                ",appid=" + appId +
                '}'.toString()
    }

    companion object {
        var URI = 27562
    }
}
