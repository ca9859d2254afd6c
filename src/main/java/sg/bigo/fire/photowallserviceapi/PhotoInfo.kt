/*
 * Holds one photo entry's wire form: a nested PhotoBaseInfo, then likeNum, markNum and rank as
 * 8-byte longs, then avgScore as a string and a string-to-string map. size, marshall and
 * unmarshall walk the fields in the same order. A buffer sized by size() therefore fits what
 * marshall writes, and unmarshall reads fields back where marshall put them. Running out of bytes
 * while reading is reported as InvalidProtocolData.
 */
package sg.bigo.fire.photowallserviceapi

import app.proto.message.PhotoBaseInfo
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

class PhotoInfo : ProtoMarshallable {
    var baseInfo: PhotoBaseInfo = PhotoBaseInfo() // 照片信息 PhotoBaseInfo
    var likeNum: Long = 0.toLong() // 点赞数
    var markNum: Long = 0.toLong() // 被打分总次数
    var rank: Long = 0.toLong() // 排名
    var avgScore: String = "" // 平均分数
    var reserved: MutableMap<String, String> = LinkedHashMap()

    /**
     * Adds the nested info's own size, 24 bytes for the three longs, and whatever ProtoUtils
     * reports for the string and map. For example, a base size of 20 gives 44 fixed bytes before
     * the string.
     */
    override fun size(): Int {
        var size = 0
        size += baseInfo.size()
        size += 8
        size += 8
        size += 8
        size += ProtoUtils.sizeOfString(this.avgScore)
        size += ProtoUtils.sizeOfMap(this.reserved)
        return size
    }

    /**
     * The buffer needs at least size() bytes remaining; otherwise ByteBuffer's put calls throw
     * BufferOverflowException.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        baseInfo.marshall(out)
        out.putLong(likeNum)
        out.putLong(markNum)
        out.putLong(rank)
        ProtoUtils.marshallString(out, avgScore)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // Fields are read in marshall's order, so moving any step shifts every field after it.
        try {
            baseInfo.unmarshall(inByteBuffer)
            likeNum = inByteBuffer.long
            markNum = inByteBuffer.long
            rank = inByteBuffer.long
            avgScore = ProtoUtils.unmarshallString(inByteBuffer)!!
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java,
                String::class.java)
        } catch (e: BufferUnderflowException) {
            // A short buffer surfaces as the protocol's checked exception rather than a raw
            // underflow.
            throw InvalidProtocolData(e)
        }
    }


    override fun toString(): String {
        return (" PhotoInfo{" + "baseInfo=" + baseInfo
                + ",likeNum=" + likeNum + ",markNum=" + markNum + ",rank=" + rank
                + ",avgScore=" + avgScore + ",reserved=" + reserved + "}")
    }

}
