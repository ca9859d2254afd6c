/*
 * Encodes one interaction record with only fixed-width fields: longs and ints written straight to
 * the buffer with no ProtoUtils helpers. size, marshall and unmarshall list the fields in one
 * order (long, int, int, long, int, long, long), so the encoding is 44 bytes whatever the values
 * are.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable

/**
 * @互动信息
 */
class InteractionMsg: ProtoMarshallable {
	var fromUid : Long = 0L
	var interactionType : Int = 0
	var myObjType : Int = 0
	var myObjId : Long = 0L
	var otherObjType : Int = 0
	var otherObjId : Long = 0L
	var createAt : Long = 0L
	override fun size() : Int {
		// The sum is 8 + 4 + 4 + 8 + 4 + 8 + 8 = 44 bytes.
		var size : Int = 0
		size += 8
		size += 4
		size += 4
		size += (8)
		size += 4
		size += (8)
		size += (8)
		return size
	}

	/**
	 * Reordering any put here without matching unmarshall and size would shift every later field
	 * on the reading side.
	 */
	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putLong(fromUid)
		out.putInt(interactionType)
		out.putInt(myObjType)
		out.putLong(myObjId)
		out.putInt(otherObjType)
		out.putLong(otherObjId)
		out.putLong(createAt)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			fromUid = inByteBuffer.getLong()
			interactionType = inByteBuffer.getInt()
			myObjType = inByteBuffer.getInt()
			myObjId = inByteBuffer.getLong()
			otherObjType = inByteBuffer.getInt()
			otherObjId = inByteBuffer.getLong()
			createAt = inByteBuffer.getLong()
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" InteractionMsg{")
		sb.append("fromUid=").append(fromUid)
		sb.append(",interactionType=").append(interactionType)
		sb.append(",myObjType=").append(myObjType)
		sb.append(",myObjId=").append(myObjId)
		sb.append(",otherObjType=").append(otherObjType)
		sb.append(",otherObjId=").append(otherObjId)
		sb.append(",createAt=").append(createAt)
		sb.append("}")
		return sb.toString()
	}
}
