/*
 * Holds a topic tag for a post: its type, id, name, start and end positions in text, and a string
 * map of extra fields, all in one Marshallable record. size adds 20 fixed bytes to the
 * ProtoUtils-computed lengths of tagName and extraMap. marshall and unmarshall must follow the
 * same field order. The class is open, so subclasses can extend it.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description  话题tag信息对象
 */
open class MpPostTag : Marshallable {
    /**
     * 类型
     */
    var tagType: Int = 0
    /**
     * 话题ID
     */
    var tagId: Long = 0
    /**
     * 话题名称
     */
    var tagName: String? = ""

    /**
     * tag在文本中的开始位置
     */
    var start: Int = 0
    /**
     * tag在文本中的结束位置
     */
    var end: Int = 0

    /**
     * 附加字段
     */
    var extraMap: MutableMap<String, String> = LinkedHashMap()

    /**
     * Returns a non-null name. A null tagName and an empty "" both give "", and "abc" gives "abc".
     */
    val tagNameOrEmpty: String
        get() {
            return if (tagName.isNullOrEmpty()) "" else tagName as String
        }

    /**
     * The fixed part is 4+8+4+4 = 20 bytes. The rest depends on the name's length and the entries
     * in extraMap.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //tagType
        size += 8 //tagId
        size += ProtoUtils.stringSize(tagName) //tagName
        size += 4 //start
        size += 4 //end
        size += ProtoUtils.mapSize(extraMap)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(tagType)
        out.putLong(tagId)
        ProtoUtils.marshallString(out, tagName) //tagName
        out.putInt(start)
        out.putInt(end)
        // LinkedHashMap keeps entries in insertion order, so entries keep the order they were
        // added or read in.
        ProtoUtils.marshallMap(out, extraMap, String::class.java)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            tagType = inByteBuffer.int
            tagId = inByteBuffer.long
            tagName = ProtoUtils.unmarshallString(inByteBuffer)
            start = inByteBuffer.int
            end = inByteBuffer.int

            // Fills the existing extraMap with String keys and values. It is read last, so an
            // underflow here leaves all earlier fields already updated.
            ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " MpPostTag{" +
                " tagType=" + tagType +
                ",tagId=" + tagId +
                ",tagName=" + tagName +
                ",start=" + start +
                ",end=" + end +
                ",extraMap=" + extraMap +
                '}'.toString()
    }
}
