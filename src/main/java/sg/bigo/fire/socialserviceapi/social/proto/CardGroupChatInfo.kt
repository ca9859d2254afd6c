/*
 * Holds one group chat's record and converts it to and from a flat binary layout through the
 * Marshallable contract, while the Gson names on the fields give the same data a JSON form. size()
 * reports the byte count that marshall() writes, and unmarshall() reads the fields back in exactly
 * the order marshall() writes them. The three methods must stay in step: adding, dropping or
 * reordering a field in only one of them shifts every later field on the wire and breaks decoding.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * group chat info
 */
@Keep
class CardGroupChatInfo : Marshallable {
    /**
     * group chat id
     */
    @SerializedName("group_chat_id")
    var groupChatId: Long = 0
    /**
     * group chat name
     */
    @SerializedName("group_chat_name")
    var groupChatName: String? = ""
    /**
     * status
     */
    @SerializedName("status")
    var status: Int = 0
    /**
     * group owner uid
     */
    @SerializedName("group_owner_uid")
    var groupOwnerUid: Long = 0
    /**
     * type
     */
    @SerializedName("type")
    var type: Int = 0
    /**
     * create time
     */
    @SerializedName("create_time")
    var createTime: Long = 0
    /**
     * group avatar
     */
    @SerializedName("group_avatar")
    var groupAvatar: String? = ""
    /**
     * group create owner uid
     */
    @SerializedName("group_create_owner_uid")
    var groupCreateOwnerUid: Long = 0
    /**
     * extra info
     */
    @SerializedName("extra_info")
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Adds fixed widths for the numeric fields, 8 per Long and 4 per Int, and lets ProtoUtils
     * measure the two strings and the map, whose lengths vary. The fixed part is 8+4+8+4+8+8 = 40
     * bytes, so the total is 40 plus both strSize results plus mapSize.
     */
    override fun size(): Int {
        var size = 8
        size += ProtoUtils.strSize(groupChatName)
        size += 4
        size += 8
        size += 4
        size += 8
        size += ProtoUtils.strSize(groupAvatar)
        size += 8
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    /**
     * Relative put calls advance the buffer position, so out needs at least size() bytes remaining
     * or writing stops partway with a BufferOverflowException.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(groupChatId)
        ProtoUtils.putStr(out, groupChatName)
        out.putInt(status)
        out.putLong(groupOwnerUid)
        out.putInt(type)
        out.putLong(createTime)
        ProtoUtils.putStr(out, groupAvatar)
        out.putLong(groupCreateOwnerUid)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    /**
     * A truncated buffer's BufferUnderflowException is rethrown as InvalidProtocolData, and fields
     * read before the failure keep their new values.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            groupChatId = inByteBuffer.long
            groupChatName = ProtoUtils.getStr(inByteBuffer)
            status = inByteBuffer.int
            groupOwnerUid = inByteBuffer.long
            type = inByteBuffer.int
            createTime = inByteBuffer.long
            groupAvatar = ProtoUtils.getStr(inByteBuffer)
            groupCreateOwnerUid = inByteBuffer.long
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " CardGroupChatInfo{groupChatId=$groupChatId,groupChatName=$groupChatName,status=$status,groupOwnerUid=$groupOwnerUid,type=$type,createTime=$createTime,groupAvatar=$groupAvatar,groupCreateOwnerUid=$groupCreateOwnerUid,extraInfo=$extraInfo}"
    }
}
