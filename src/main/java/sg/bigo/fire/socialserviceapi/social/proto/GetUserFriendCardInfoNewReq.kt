/*
 * Request under URI 5038 for a user's friend card info, carrying appid, type, index and uid plus a
 * string map. Four Ints precede the Long uid on the wire, and size(), marshall() and unmarshall()
 * all list the fields in that same order.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * get user friend card info request
 */
class GetUserFriendCardInfoNewReq : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    /**
     * setSeq and seq() share seqId, the first four bytes that marshall() writes.
     */
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    /**
     * appid
     */
    var appid: Int = 0
    var type: Int = 0
    var index: Int = 0
    /**
     * uid
     */
    var uid: Long = 0
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Four Ints and one Long give 4*4 + 8 = 24 fixed bytes; the map adds mapSize(extraInfo).
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += 4
        size += 4
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putInt(type)
        out.putInt(index)
        out.putLong(uid)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    /**
     * A buffer shorter than the 24 fixed bytes fails before the map is reached and surfaces as
     * InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appid = inByteBuffer.int
            type = inByteBuffer.int
            index = inByteBuffer.int
            uid = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetUserFriendCardInfoNewReq{seqId=$seqId,appid=$appid,type=$type,index=$index,uid=$uid,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 5038
    }
}
