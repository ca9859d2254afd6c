/*
 * Response to a chat status update, carrying a sequence number, a result code, a text field and a
 * string map, written in that order under URI 4270. seq() and setSeq() read and write the same
 * seqId that is encoded first, and unmarshall() must read in marshall()'s order.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * update chat status response
 */
class CardUpdateChatStatusRes : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    var seqId: Int = 0
    var rescode: Int = 0
    /**
     * information
     */
    var information: String = ""
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Only information and extraInfo vary in length; seqId and rescode add a fixed 8 bytes.
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += ProtoUtils.strSize(information)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.putStr(out, information)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    /**
     * Underflow from a truncated buffer is rethrown as InvalidProtocolData, so callers handle one
     * exception type for malformed input.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.getStr(inByteBuffer)
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_CardUpdateChatStatusRes{seqId=$seqId,rescode=$rescode,information=$information,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 4270
    }
}
