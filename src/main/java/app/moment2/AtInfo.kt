/*
 * Carries one mention entry for the wire. marshall writes atUid and msgPos as 8-byte longs and
 * then extraMap through ProtoUtils, unmarshall reads them back in that same order, and size adds
 * up exactly those parts so a buffer can be sized before marshalling.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @统一的@信息
 */
class AtInfo: ProtoMarshallable {
	var atUid : Long = 0L
	var msgPos : Long = 0L
	var extraMap : MutableMap<String, String> = mutableMapOf<String, String>()
	override fun size() : Int {
		var size : Int = 0
		// Both longs take 8 bytes each, so the fixed part is 16 bytes plus whatever the map needs.
		size += 8
		size += (8)
		size += ProtoUtils.sizeOfMap(extraMap)
		return size
	}

	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putLong(atUid)
		out.putLong(msgPos)
		ProtoUtils.marshallMap(out, extraMap, String::class.java)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			atUid = inByteBuffer.getLong()
			msgPos = inByteBuffer.getLong()
			ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" AtInfo{")
		sb.append("atUid=").append(atUid)
		sb.append(",msgPos=").append(msgPos)
		sb.append(",extraMap=").append(extraMap)
		sb.append("}")
		return sb.toString()
	}
}
