/*
 * Holds one card record and converts it to and from a binary ByteBuffer form through the
 * Marshallable contract, while the SerializedName annotations give its JSON keys. size, marshall
 * and unmarshall each walk the same field order: six fixed-width numbers, then content, then
 * extraMap. A change to one of the three must be made in the other two, or the byte count and the
 * field positions will no longer match.
 */
package sg.bigo.fire.socialserviceapi.friends.proto

import androidx.annotation.Keep
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils
import com.google.gson.annotations.SerializedName
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

@Keep
open class CardInfo : Marshallable {

    @SerializedName("card_id")
    var cardId: Long = 0

    @SerializedName("owner_uid")
    var ownerUid: Long = 0

    @SerializedName("create_at")
    var createAt: Int = 0

    @SerializedName("update_at")
    var updateAt: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("version")
    var version: Long = 0

    @SerializedName("content")
    var content: String? = ""

    @SerializedName("extraMap")
    var extraMap: Map<String, String> = mutableMapOf()

    override fun size(): Int {
        var result = 0
        // The fixed part is 8+8+4+4+4+8 = 36 bytes; ProtoUtils sizes the two variable-length
        // parts, so a caller can allocate the buffer before calling marshall.
        result += 8 /*int64 cardId*/+ 8  /*int64 ownerUid*/+ 4 /*int32 createAt*/+ 4/*int32 updateAt*/+ 4/*int32 status*/+ 8/*int64 version*/
        result +=  ProtoUtils.stringSize(content) // string content
        result += ProtoUtils.mapSize(extraMap) //Map<String, String> value
        return result;
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(cardId);
        out.putLong(ownerUid);

        out.putInt(createAt);
        out.putInt(updateAt);
        out.putInt(status);
        out.putLong(version);

        ProtoUtils.marshallString(out, content)
        ProtoUtils.marshallMap(out, extraMap, String::class.java)
        return out;
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            cardId = inByteBuffer.long;
            ownerUid = inByteBuffer.long;
            createAt = inByteBuffer.int;
            updateAt = inByteBuffer.int;
            status = inByteBuffer.int;
            version = inByteBuffer.long;

            content = ProtoUtils.unmarshallString(inByteBuffer)
            // extraMap is passed in to be filled rather than assigned, so at this point it must
            // still refer to a mutable map.
            ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " CardInfo{cardId=$cardId,ownerUid=$ownerUid,createAt=$createAt,updateAt=$updateAt,status=$status,version=$version,content=$content,extraMap=$extraMap}"
    }

    /**
     * Known keys that are looked up in extraMap.
     */
    object ExtraMapKey {
        const val KEY_AVATAR_INFO = "AvatarInfo"
        const val KEY_GROUP_STATUS = "groupStatus"
        const val KEY_TOP_STATUS = "top_status"
        const val KEY_JOIN_STATUS = "joinStatus"
    }

    companion object {
        var URI = 0;
    }
}
