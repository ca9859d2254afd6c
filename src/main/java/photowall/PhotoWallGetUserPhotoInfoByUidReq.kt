/*
 * Paged request for another user's photos, serialized as seqId, queryUid, offset, count, orderType
 * and a string map. size(), marshall() and unmarshall() list these fields in one order, which a
 * change must keep in all three. The paired reply class uses uri 0xEAC and decodes into nextOffset
 * and a PhotoInfo list.
 */
package photowall

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/** 查询别人的相册照片详情
 * PCS_PHOTO_WALL_GET_USER_PHOTO_BY_UID_REQ = 0xDAC;
 * PCS_PHOTO_WALL_GET_USER_PHOTO_BY_UID_RES = 0xEAC;
 * 查别人的相册照片
 */
class PhotoWallGetUserPhotoInfoByUidReq : SeqUriMessage {
    companion object {
        private const val uriCode = 0xDAC
    }

    override fun uri(): Int {
        return uriCode
    }

    var seqId: Int = 0
    /**
     * Uid whose photos are asked for, written as an 8-byte long.
     */
    var queryUid: Long = 0
    /**
     * offset, count and orderType are passed through as raw ints. No range is checked here, so
     * zero or negative values go onto the wire unchanged.
     */
    var offset: Int = 0
    var count: Int = 0
    var orderType: Int = 0
    val reserved: MutableMap<String, String> = mutableMapOf()
    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is 4 + 8 + 4 + 4 + 4 = 24 bytes, and ProtoUtils.mapSize(reserved) is added
     * for the map.
     */
    override fun size(): Int {
        var size = 0
        size += 4    //seqId
        size += 8    //queryUid
        size += 4    //offset
        size += 4    //count
        size += 4    //orderType
        size += ProtoUtils.mapSize(reserved)    //reserved
        return size
    }

    /**
     * offset, count and orderType are all 4-byte ints, so swapping two of them here still parses
     * on the other side but exchanges their values.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)    //seqId
        out.putLong(queryUid)    //queryUid
        out.putInt(offset)    //offset
        out.putInt(count)    //count
        out.putInt(orderType)    //orderType
        ProtoUtils.marshallMap(out, reserved, String::class.java) //reserved
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int    //seqId
            queryUid = inByteBuffer.long    //queryUid
            offset = inByteBuffer.int    //offset
            count = inByteBuffer.int    //count
            orderType = inByteBuffer.int    //orderType
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java) //reserved
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" PCS_PhotoWallGetUserPhotoInfoByUidReq{")
        sb.append("seqId=").append(seqId)
        sb.append(",queryUid=").append(queryUid)
        sb.append(",offset=").append(offset)
        sb.append(",count=").append(count)
        sb.append(",orderType=").append(orderType)
        sb.append(",reserved=").append(reserved)
        sb.append("}")
        return sb.toString()
    }
}
