/*
 * Encodes like data as two 4-byte ints, likeNum then iLike, followed by extraMap through
 * ProtoUtils. size, marshall and unmarshall follow the same order, giving an 8-byte fixed prefix
 * ahead of the map's variable length.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @点赞信息
 */
class LikeInfo: ProtoMarshallable {
	var likeNum : Int = 0
	var iLike : Int = 0
	var extraMap : MutableMap<String, String> = mutableMapOf<String, String>()
	override fun size() : Int {
		var size : Int = 0
		size += 4
		size += 4
		size += ProtoUtils.sizeOfMap(extraMap)
		return size
	}

	/**
	 * The writes must mirror unmarshall in order, since the reader relies on position alone.
	 */
	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putInt(likeNum)
		out.putInt(iLike)
		ProtoUtils.marshallMap(out, extraMap, String::class.java)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			likeNum = inByteBuffer.getInt()
			iLike = inByteBuffer.getInt()
			ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" LikeInfo{")
		sb.append("likeNum=").append(likeNum)
		sb.append(",iLike=").append(iLike)
		sb.append(",extraMap=").append(extraMap)
		sb.append("}")
		return sb.toString()
	}
}
