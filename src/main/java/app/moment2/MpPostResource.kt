/*
 * Encodes one media resource attached to a post, and MpPostInfo marshalls and unmarshalls lists of
 * it through ProtoUtils. The field sequence is type, url, height, width, extraMap, mimeType, gif:
 * ints written raw, strings and the map through ProtoUtils. size, marshall and unmarshall keep
 * that same sequence, so 12 bytes come from the three ints and the rest varies with the strings
 * and map.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @资源内容
 */
class MpPostResource: ProtoMarshallable {
	var type : Int = 0
	var url : String = ""
	var height : Int = 0
	var width : Int = 0
	var extraMap : MutableMap<String, String> = mutableMapOf<String, String>()
	var mimeType : String = ""
	var gif : String = ""
	/**
	 * The result changes whenever url, mimeType, gif or extraMap change, so it must be read after
	 * the last edit.
	 */
	override fun size() : Int {
		var size : Int = 0
		size += 4
		size += (ProtoUtils.sizeOfString(url))
		size += 4
		size += 4
		size += ProtoUtils.sizeOfMap(extraMap)
		size += (ProtoUtils.sizeOfString(mimeType))
		size += (ProtoUtils.sizeOfString(gif))
		return size
	}

	/**
	 * Inserting a field anywhere in this sequence requires the same change in size and unmarshall,
	 * or every later field is misread.
	 */
	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putInt(type)
		ProtoUtils.marshallString(out, url)
		out.putInt(height)
		out.putInt(width)
		ProtoUtils.marshallMap(out, extraMap, String::class.java)
		ProtoUtils.marshallString(out, mimeType)
		ProtoUtils.marshallString(out, gif)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			type = inByteBuffer.getInt()
			url = ProtoUtils.unmarshallString(inByteBuffer)
			height = inByteBuffer.getInt()
			width = inByteBuffer.getInt()
			ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
			mimeType = ProtoUtils.unmarshallString(inByteBuffer)
			gif = ProtoUtils.unmarshallString(inByteBuffer)
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" MpPostResource{")
		sb.append("type=").append(type)
		sb.append(",url=").append(url)
		sb.append(",height=").append(height)
		sb.append(",width=").append(width)
		sb.append(",extraMap=").append(extraMap)
		sb.append(",mimeType=").append(mimeType)
		sb.append(",gif=").append(gif)
		sb.append("}")
		return sb.toString()
	}
}
