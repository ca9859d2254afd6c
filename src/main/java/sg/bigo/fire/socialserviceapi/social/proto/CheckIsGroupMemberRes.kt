/*
 * Response to the membership check, under URI 163502: a sequence number, result code, text field,
 * an isMember integer and a string map. Because isMember follows the variable-length information
 * string, its byte offset depends on that string's encoded length, so unmarshall() must read the
 * string first, exactly as marshall() wrote it.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 
 * group member response
 */
class CheckIsGroupMemberRes : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var rescode: Int = 0
    var information: String = ""
    var isMember: Int = 0
    /**
     * extra info
     */
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Three Ints give 12 fixed bytes (seqId, rescode, isMember); the string and map sizes come
     * from ProtoUtils.
     */
    override fun size(): Int {
        var size = 4
        size += 4
        size += ProtoUtils.strSize(information)
        size += 4
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.putStr(out, information)
        out.putInt(isMember)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    /**
     * A buffer that ends before isMember or the map is reported as InvalidProtocolData, and fields
     * decoded so far stay in place.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.getStr(inByteBuffer)
            isMember = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_CheckIsGroupMemberRes{seqId=$seqId,rescode=$rescode,information=$information,isMember=$isMember,extraInfo=$extraInfo}"
    }

    companion object {
        const val URI = 163502
    }
}
