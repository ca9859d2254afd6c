/*
 * Encodes and decodes a reply about one user. It holds a fixed header of appId, seqId, uid and
 * resCode, a length-dependent information string, a nested UserExtraInfo that sizes and codes
 * itself, and a String-to-String map. size(), marshall() and unmarshall() walk the fields in this
 * same order. Because the nested record is handled by its own methods, any change to its layout
 * moves every later field.
 */
package app.proto.social

import app.net.packet.SeqUriMessage
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class GetUserExtraInfoAck : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var uid: Long = 0L
    var resCode: Int = 0
    var information: String = ""
    var userInfo: UserExtraInfo = UserExtraInfo()
    var extraInfo: MutableMap<String, String> = LinkedHashMap()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed part is 4+4+8+4 = 20 bytes; the string, the nested record and the map add their
     * own lengths on top.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // appId
        size += 4 // seqId
        size += 8 // uid
        size += 4 // resCode
        size += ProtoUtils.stringSize(information)
        size += userInfo.size()
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(resCode)
        ProtoUtils.marshallString(out, information)
        this.userInfo.marshall(out)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.getInt()
            seqId = inByteBuffer.getInt()
            uid = inByteBuffer.getLong()
            resCode = inByteBuffer.getInt()
            information = ProtoUtils.unmarshallString(inByteBuffer)
            // Decodes into the existing userInfo object, so the field must hold an instance, such
            // as the default one from its initializer, before this call.
            this.userInfo.unmarshall(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetUserExtraInfoAck{appid=$appId,seqId=$seqId,uid=$uid,rescode=$resCode,information=$information,userInfo=$userInfo,extraInfo=$extraInfo}"
    }

    companion object {
        var URI: Int = 1195
    }
}
