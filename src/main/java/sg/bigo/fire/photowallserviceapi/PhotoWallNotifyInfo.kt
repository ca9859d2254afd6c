/*
 * Carries one photo-wall operation event: the photo's base info, the acting uid, an int operation
 * code, a time and a string map. The byte layout is the base info, then 8, 4 and 8 bytes, then the
 * map. size, marshall and unmarshall keep exactly that order.
 */
package sg.bigo.fire.photowallserviceapi

import app.proto.message.PhotoBaseInfo
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

class PhotoWallNotifyInfo : ProtoMarshallable {
    // 照片信息
    var photoBaseInfo: PhotoBaseInfo = PhotoBaseInfo()

    var opUid = 0L
    // 操作类型
    var opType = 0
    // 操作时间
    var opTime = 0L
    // 扩展信息
    var reserved: MutableMap<String, String> = LinkedHashMap()

    override fun size(): Int {
        var size = 0
        size += photoBaseInfo.size()
        size += 8
        // opType is the only 4-byte field; with a base size of 20 the map starts at byte 40.
        size += 4
        size += 8
        size += ProtoUtils.sizeOfMap(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        photoBaseInfo.marshall(out)
        out.putLong(opUid)
        // The code is written with putInt, and unmarshall must read it back as an int.
        out.putInt(opType)
        out.putLong(opTime)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            photoBaseInfo.unmarshall(inByteBuffer)
            opUid = inByteBuffer.long
            // Reading a long here would misalign both opTime and the map.
            opType = inByteBuffer.int
            opTime = inByteBuffer.long
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java,
                String::class.java)
        } catch (e: BufferUnderflowException) {
            // A short buffer is rethrown as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return (" PhotoWallNotifyInfo{" + "photoBaseInfo=" + photoBaseInfo
                + ",opUid=" + opUid + ",opType=" + opType + ",opTime=" + opTime
                + ",reserved=" + reserved + "}")
    }
}
