/*
 * Holds a user's profile as it travels over the protocol and converts it to and from a ByteBuffer.
 * size, marshall and unmarshall must cover the same fields, with the same order and widths: two
 * longs, a short, an int, three strings, three shorts, then a string map. After a successful
 * unmarshall, the avatar string is parsed as JSON into avatarUrl and avatarSts, which are never
 * written back out. extraInfo also feeds the background-picture and official-flag accessors.
 */
package sg.bigo.fire.contactinfoapi

import app.log.LogFacade
import org.json.JSONObject
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.io.Serializable
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

class UserBaseInfo : ProtoMarshallable, Serializable {
    /**
     * 用户ID
     */
    var uid: Long = 0
    /**
     * 用户靓号
     */
    var shortid: Long = 0
    /**
     * 用户性别
     */
    var sex: Short = 0
    /**
     * 用户年龄
     */
    var age: Int = 0
    /**
     * 用户昵称
     */
    var name: String? = ""
    /**
     * 用户签名
     */
    var signature: String? = ""
    /**
     * 用户头像
     */
    private var avatar: String? = ""
    /**
     * 用户身高
     */
    var height: Short = 0
    var certification: Short = 0
    /**
     * 信息完整标识
     */
    var complete: Short = 0
    /**
     * 扩展信息
     */
    var extraInfo: MutableMap<String, String> = LinkedHashMap()
    //以下为不需要被marshall的字段
    var avatarUrl: String = ""
    /**
     * Stays -1 when avatar is empty, or when its JSON has no sts value.
     */
    var avatarSts = -1
    override fun size(): Int {
        // The fixed-width part is 8+8+2+4+2+2+2 = 28 bytes. The three strings and the map add
        // their encoded lengths on top.
        var size = 0
        size += 8
        size += 8
        size += 2
        size += 4
        size += ProtoUtils.sizeOfString(name)
        size += ProtoUtils.sizeOfString(signature)
        size += ProtoUtils.sizeOfString(avatar)
        size += 2
        size += 2
        size += 2
        size += ProtoUtils.sizeOfMap(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // The caller must supply a buffer with at least size() bytes remaining, or a put throws
        // BufferOverflowException.
        out.putLong(uid)
        out.putLong(shortid)
        out.putShort(sex)
        out.putInt(age)
        ProtoUtils.writeString(out, name)
        ProtoUtils.writeString(out, signature)
        ProtoUtils.writeString(out, avatar)
        out.putShort(height)
        out.putShort(certification)
        out.putShort(complete)
        ProtoUtils.writeMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A truncated buffer raises BufferUnderflowException, which is rethrown as
        // InvalidProtocolData. Fields read before the failure keep their new values.
        try {
            uid = inByteBuffer.long
            shortid = inByteBuffer.long
            sex = inByteBuffer.short
            age = inByteBuffer.int
            name = ProtoUtils.readString(inByteBuffer)
            signature = ProtoUtils.readString(inByteBuffer)
            avatar = ProtoUtils.readString(inByteBuffer)
            height = inByteBuffer.short
            certification = inByteBuffer.short
            complete = inByteBuffer.short
            ProtoUtils.readMap(
                inByteBuffer,
                extraInfo,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

        // Reached only when every field was read, because the catch above rethrows.
        parseAvatar()
    }

    private fun parseAvatar() {
        // If the JSON is malformed or a key is missing, the exception is only logged. Anything
        // assigned before the failure stays: a url without sts sets avatarUrl but keeps the old
        // avatarSts.
        try {
            if (avatar?.isNotEmpty() == true) {
                val obj = JSONObject(avatar ?: "")
                avatarUrl = obj.getString("url")
                avatarSts = obj.getInt("sts")
            }
        } catch (e: Exception) {
            LogFacade.debugWithThrowable(TAG, e.message, e)
        }

    }

    val backgroundPic: String?
        get() = extraInfo[EXTRA_BACKGROUND_PIC]

    val isMomentOfficial: Boolean
        get() = extraInfo[EXTRA_OFFICIAL_FLAG] == "1"

    /**
     * Prints the raw avatar JSON, not the parsed avatarUrl or avatarSts.
     */
    override fun toString(): String {
        return (" UserBaseInfo{uid=" + uid
                + ",shortid=" + shortid
                + ",sex=" + sex
                + ",age=" + age
                + ",name=" + name
                + ",signature=" + signature
                + ",avatar=" + avatar
                + ",height=" + height
                + ",certification=" + certification
                + ",complete=" + complete
                + ",extraInfo=" + extraInfo + "}")
    }

    companion object {
        private const val TAG = "UserBaseInfo"
        private const val EXTRA_BACKGROUND_PIC = "background_pic"
        private const val EXTRA_OFFICIAL_FLAG = "official_flag"
    }
}
