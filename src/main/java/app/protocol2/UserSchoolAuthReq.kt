/*
 * Wire message with URI 2987 that holds an operation type, uid, real name, school id and name, a
 * picture URL and a string map of extras. marshall writes appId and seqId as 4-byte ints, opType
 * as a 2-byte short and uid as an 8-byte long. It then writes realName, schoolId as a long,
 * schoolName, authPicUrl2 and finally extraInfo. unmarshall reads the same order, so adding a
 * field means changing size, marshall and unmarshall together.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class UserSchoolAuthReq : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var opType = 0.toShort()
    var uid: Long = 0
    var realName = ""
    var schoolId: Long = 0
    var schoolName: String? = ""
    var authPicUrl2: String? = ""
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    companion object {
        var URI = 2987
    }

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * The fixed part is 4+4+2+8+8 = 26 bytes; the three strings and the map add their ProtoUtils
     * encoded sizes on top.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // int32_t
        size += 4 // int32_t
        size += 2 // int16_t
        size += 8 // int64_t
        size += ProtoUtils.stringSize(realName)
        size += 8 // int64_t
        size += ProtoUtils.stringSize(schoolName)
        size += ProtoUtils.stringSize(authPicUrl2)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.putShort(opType)
        out.putLong(uid)
        ProtoUtils.putString(out, realName)
        // schoolId sits between realName and schoolName, so the string fields are not contiguous
        // on the wire.
        out.putLong(schoolId)
        ProtoUtils.putString(out, schoolName)
        ProtoUtils.putString(out, authPicUrl2)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            opType = inByteBuffer.short
            uid = inByteBuffer.long
            realName = ProtoUtils.getString(inByteBuffer)
            schoolId = inByteBuffer.long
            schoolName = ProtoUtils.getString(inByteBuffer)
            authPicUrl2 = ProtoUtils.getString(inByteBuffer)
            // extraInfo is filled in place. A BufferUnderflowException anywhere in this block
            // becomes InvalidProtocolData, and fields read before the failure keep their new
            // values.
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java) // map<string,string>
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UserSchoolAuthReq{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",op_type=" + opType +
                ",uid=" + uid +
                ",real_name=" + realName +
                ",school_id=" + schoolId +
                ",school_name=" + schoolName +
                ",auth_pic_url=" + authPicUrl2 +
                ",extra_info=" + extraInfo +
                "}"
    }
}
