/*
 * Holds the reply to a batch photo lookup and converts it to and from a ByteBuffer. On the wire it
 * is seqId, then resCode, then the nextOffset int list, then a count of map entries. Each entry
 * follows as an 8-byte uid and its PhotoBaseInfo list. size(), marshall() and unmarshall() walk
 * these fields in the same order, so a change to one must be made in all three or the byte offsets
 * drift apart.
 */
package photowall

import app.proto.message.PhotoBaseInfo
import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 相册批量查询用户的照片详情
 */
class PhotoWallBatchGetUserPhotoBaseInfoByUidRes : SeqUriMessage {
    companion object {
        private const val uriCode = 0x1DAC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    var resCode: Int = 0
    val nextOffset: MutableList<Int> = mutableListOf()
    val uid2PhotoBaseInfos: MutableMap<Long, MutableList<PhotoBaseInfo>> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Sums the bytes marshall() writes: 8 for the two ints, the nextOffset list size, 4 for the
     * entry count, and for each entry 8 for the key plus its list size. For example, one uid gives
     * 4 + 4 + listSize(nextOffset) + 4 + 8 + listSize(that uid's list).
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 4    //resCode
        size += ProtoUtils.listSize(nextOffset)    //nextOffset
        // Room for the entry count, which marshall() writes with putInt before the entries.
        size += 4
        for (uid2PhotoBaseInfosItem in uid2PhotoBaseInfos) {
            size += 8
            size += ProtoUtils.listSize(uid2PhotoBaseInfosItem.value)    //uid2PhotoBaseInfos
        }
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putInt(resCode)    //resCode
        // Integer::class.java gives the boxed class, cast to Class<Int> to fit the generic
        // parameter; Int::class.java would give the primitive int class instead.
        ProtoUtils.marshallList(out, nextOffset, Integer::class.java as Class<Int>) //nextOffset
        // Map iteration order decides the order of entries on the wire; the map from mutableMapOf
        // keeps insertion order.
        out.putInt(uid2PhotoBaseInfos.size)    //uid2PhotoBaseInfos
        for (uid2PhotoBaseInfosItem in uid2PhotoBaseInfos) {
            out.putLong(uid2PhotoBaseInfosItem.key)
            ProtoUtils.marshallList(out, uid2PhotoBaseInfosItem.value, PhotoBaseInfo::class.java) //uid2PhotoBaseInfos
        }
        return out
    }

    /**
     * Reads the fields in the order marshall() writes them. The decoded items go into the
     * nextOffset list and the map this instance already holds, not into new ones.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            resCode = inByteBuffer.int    //resCode
            ProtoUtils.unmarshallList(inByteBuffer, nextOffset, Integer::class.java as Class<Int>) //nextOffset
            val uid2PhotoBaseInfosSize: Int = inByteBuffer.int    //uid2PhotoBaseInfos
            // A count of zero or below skips the loop and leaves the map as it was.
            if (uid2PhotoBaseInfosSize > 0) {
                for (uid2PhotoBaseInfosItem in 0 until uid2PhotoBaseInfosSize) {
                    val key = inByteBuffer.long
                    val list = mutableListOf<PhotoBaseInfo>()
                    ProtoUtils.unmarshallList(inByteBuffer, list, PhotoBaseInfo::class.java) //uid2PhotoBaseInfos
                    // A uid that appears twice in the input keeps only the list read last.
                    uid2PhotoBaseInfos[key] = list
                }
            }
        } catch (e: BufferUnderflowException) {
            // A short buffer surfaces as InvalidProtocolData; fields read before the failure keep
            // their newly read values.
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallBatchGetUserPhotoBaseInfoByUidRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",resCode=").append(resCode)
        sb.append(",nextOffset=").append(nextOffset)
        sb.append(",uid2PhotoBaseInfos=").append(uid2PhotoBaseInfos)
        sb.append("}")
        return sb.toString()
    }
}
