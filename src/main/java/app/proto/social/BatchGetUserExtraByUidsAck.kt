/*
 * Holds a reply that pairs a result code and text with a map of UserExtraInfo records keyed by
 * Long id, and converts it to and from a flat byte sequence. size() gives the byte count,
 * marshall() writes the fields into the caller's ByteBuffer, and unmarshall() reads them back in
 * the same order: appId, seqId, resCode, information, then the map. All three methods must keep
 * that order and those widths, or the peer reads shifted values.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class BatchGetUserExtraByUidsAck : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var resCode: Int = 0
    var information: String = ""
    /**
     * Insertion-ordered, so marshall writes entries in the order they were added; unmarshall fills
     * this same instance rather than assigning a new map.
     */
    var userExtraInfoMap: MutableMap<Long, UserExtraInfo> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // appId
        size += 4 // seqId
        size += 4 // resCode
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.mapSize(userExtraInfoMap)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallMap(out, userExtraInfoMap, UserExtraInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, userExtraInfoMap, Long::class.javaObjectType, UserExtraInfo::class.java)
        } catch (e: BufferUnderflowException) {
            // Only a short buffer is turned into InvalidProtocolData here; any other exception
            // from the helpers passes through unchanged.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchGetUserExtraByUidsAck{appid=$appId,seqId=$seqId,rescode=$resCode,information=$information,userExtrainfoMap=$userExtraInfoMap}"
    }

    companion object {
        var URI: Int = 2219
    }
}
