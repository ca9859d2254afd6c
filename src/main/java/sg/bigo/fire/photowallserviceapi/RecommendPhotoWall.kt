/*
 * Encodes a recommended wall entry as two 8-byte longs, uid and then photoWallId, followed by a
 * string map. That makes 16 fixed bytes plus whatever ProtoUtils counts for the map. All three
 * protocol methods share this field order, and an underflow while reading becomes
 * InvalidProtocolData.
 */
package sg.bigo.fire.photowallserviceapi

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 推荐的打分墙
 */
class RecommendPhotoWall : ProtoMarshallable {
    var uid = 0L
    var photoWallId = 0L
    var extraInfo: MutableMap<String, String> = LinkedHashMap()// 扩展信息


    override fun size(): Int {
        var size = 0
        size += 8
        size += 8
        size += ProtoUtils.sizeOfMap(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putLong(photoWallId)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // uid comes first, as in marshall. Since both fields are 8 bytes wide, swapping these
            // two reads would silently exchange the values instead of failing.
            uid = inByteBuffer.long
            photoWallId = inByteBuffer.long
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java,
                String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return (" RecommendPhotoWall{" + "uid=" + uid + ",photoWallId="
                + photoWallId + ",extraInfo=" + extraInfo + "}")
    }
}
