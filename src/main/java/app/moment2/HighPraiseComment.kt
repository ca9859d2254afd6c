/*
 * Encodes a hot comment as commentId and likeCount, each an 8-byte long, followed by extraMap
 * through ProtoUtils. size, marshall and unmarshall walk those parts in the same order, so the
 * fixed prefix is 16 bytes.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @热评信息
 */
class HighPraiseComment: ProtoMarshallable {
	var commentId : Long = 0L
	var likeCount : Long = 0L
	var extraMap : MutableMap<String, String> = mutableMapOf<String, String>()
	override fun size() : Int {
		var size : Int = 0
		size += 8
		size += (8)
		size += ProtoUtils.sizeOfMap(extraMap)
		return size
	}

	/**
	 * The write order must match unmarshall exactly, because the encoding carries no field tags.
	 */
	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putLong(commentId)
		out.putLong(likeCount)
		ProtoUtils.marshallMap(out, extraMap, String::class.java)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			commentId = inByteBuffer.getLong()
			likeCount = inByteBuffer.getLong()
			ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" HighPraiseComment{")
		sb.append("commentId=").append(commentId)
		sb.append(",likeCount=").append(likeCount)
		sb.append(",extraMap=").append(extraMap)
		sb.append("}")
		return sb.toString()
	}
}
