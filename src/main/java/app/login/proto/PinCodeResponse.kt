/*
 * Holds the reply to a PIN code request: the sequence number, a result code and a string-to-string
 * map of extra details, encoded in that order. unmarshall sets rescode and reads entries into the
 * existing extInfo map, which callers read after decoding.
 */
package app.login.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import app.net.packet.SeqUriMessage

class PinCodeResponse : SeqUriMessage {
	override fun uri(): Int {
		return PROTO_URI
	}

	private var seqId = 0
	var rescode = 0
		private set
	val extInfo: Map<String, String> = LinkedHashMap()

	override fun seq(): Int {
		return seqId
	}

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	override fun size(): Int {
		var size = 0
		// 4 bytes each for seqId and rescode, which come before the map.
		size += 4 + 4
		size += ProtoUtils.mapSize(extInfo)
		return size
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putInt(rescode)
		ProtoUtils.marshallMap(out, extInfo, String::class.java)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(`in`: ByteBuffer) {
		try {
			seqId = `in`.getInt()
			rescode = `in`.getInt()
			ProtoUtils.unmarshallMap(
				`in`, extInfo,
				String::class.java, String::class.java
			)
		} catch (e: BufferUnderflowException) {
			// Truncated input becomes InvalidProtocolData.
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return " BCS_GetPinCodeRes{" +
			"seqId=" + seqId +
			",rescode=" + rescode +
			",extInfo=" + extInfo +
			"}"
	}

	companion object Defaults {
		var PROTO_URI = 3224
	}
}
