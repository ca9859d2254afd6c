/*
 * Response under URI 3758 with a sequence number, result code, text field and string map. Its wire
 * layout matches CardUpdateChatStatusRes field for field, so the bytes alone do not tell the two
 * apart; only the URI distinguishes them.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * friend open top response
 */
class FriendCardOpenTopRes : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    var seqId: Int = 0
    var rescode: Int = 0
    var information: String = ""
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * 8 fixed bytes for seqId and rescode, plus ProtoUtils' measured lengths of information and
     * extraInfo.
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += ProtoUtils.strSize(information)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    /**
     * Any reordering here must be mirrored in unmarshall(), which reads the fields in this
     * sequence.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.putStr(out, information)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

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
        return " PCS_FriendCardOpenTopRes{seqId=$seqId,rescode=$rescode,information=$information,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 3758
    }
}
