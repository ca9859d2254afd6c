/*
 * Request under URI 3502 naming a sender uid, a card to open and a card to delete, plus a string
 * map and an app id. Unlike the other requests here, appid is encoded after the map, so it is the
 * last field on the wire and its offset depends on the map's encoded size.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * friend open top request
 */
class FriendCardOpenTopReq : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    var seqId: Int = 0
    var fromUid: Long = 0
    var openCardId: Long = 0
    var delCardId: Long = 0
    var extraInfo: MutableMap<String, String> = mutableMapOf()
    var appid: Int = 0

    /**
     * The fixed fields total 4+8+8+8+4 = 32 bytes, with the trailing 4 for appid counted after
     * mapSize to match marshall's order.
     */
    override fun size(): Int {
        var size = 4
        size += 8
        size += 8
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(fromUid)
        out.putLong(openCardId)
        out.putLong(delCardId)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        out.putInt(appid)
        return out
    }

    /**
     * Reads appid only after getMap consumes the map; reading it earlier would take map bytes as
     * the app id.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            fromUid = inByteBuffer.long
            openCardId = inByteBuffer.long
            delCardId = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
            appid = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_FriendCardOpenTopReq{seqId=$seqId,fromUid=$fromUid,openCardId=$openCardId,delCardId=$delCardId,extraInfo=$extraInfo,appid=$appid}"
    }

    companion object {
        const val URI = 3502
    }
}
