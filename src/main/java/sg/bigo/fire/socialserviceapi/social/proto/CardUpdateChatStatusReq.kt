/*
 * Request that names a card by app id, user id and card id, plus a string map of extras, sent
 * under URI 4014. It is encoded as fixed-width integers followed by the map, and size(),
 * marshall() and unmarshall() must list those fields in the same order and widths.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * update chat status request
 */
class CardUpdateChatStatusReq : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    /**
     * The sequence number stored here is the seqId that marshall() writes first, so setSeq must
     * run before encoding for the value to reach the wire.
     */
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var appid: Int = 0
    var uid: Long = 0
    var cardId: Long = 0
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * 4+4+8+8 = 24 fixed bytes precede the map.
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += 8
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appid)
        out.putLong(uid)
        out.putLong(cardId)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appid = inByteBuffer.int
            uid = inByteBuffer.long
            cardId = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_CardUpdateChatStatusReq{seqId=$seqId,appid=$appid,uid=$uid,cardId=$cardId,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 4014
    }
}
