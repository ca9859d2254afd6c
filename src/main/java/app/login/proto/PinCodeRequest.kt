/*
 * Encodes and decodes the request that asks for a PIN code for a phone number, as a binary record
 * with a fixed field order. Setters fill the fields, size() reports the encoded length, marshall
 * writes the fields, and unmarshall reads them back in the same order, ending with a string map
 * and a byte array. clientVersion and bitFlag have no setter, so they go out as 0 unless an
 * earlier unmarshall set them.
 */
package app.login.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PinCodeRequest : SeqUriMessage {
	override fun uri(): Int = PROTO_URI
	private var seqId = 0

	private var appStr: String? = ""
	fun setAppStr(appStr: String?) {
		this.appStr = appStr
	}

	private var phone = 0L
	fun setPhone(phone: Long) {
		this.phone = phone
	}

	private var deviceId: String? = ""
	fun setDeviceId(deviceId: String?) {
		this.deviceId = deviceId
	}

	private var lang: Short = 0
	fun setLang(lang: Short) {
		this.lang = lang
	}

	private var type = 0.toByte()
	fun setType(type: Byte) {
		this.type = type
	}

	private var platform = 0.toByte()
	fun setPlatform(platform: Byte) {
		this.platform = platform
	}

	private var clientVersion = 0
	private var bitFlag = 0
	private var clientType = 0.toByte()
	fun setClientType(clientType: Byte) {
		this.clientType = clientType
	}

	/**
	 * Starts as an empty insertion-ordered map, and the setter replaces this reference with the
	 * caller's map.
	 */
	private var geetestReq: Map<String, String> = LinkedHashMap()
	fun setGeetestReq(
		geetestReq: Map<String, String>
	) {
		this.geetestReq = geetestReq
	}

	private var securityPacket: ByteArray? = null
	fun setSecurityPacket(securityPacket: ByteArray?) {
		this.securityPacket = securityPacket
	}

	override fun seq(): Int {
		return seqId
	}

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	override fun size(): Int {
		var size = 0
		size += 4
		size += ProtoUtils.stringSize(appStr) + 8
		// After deviceId come 13 fixed bytes: 2 lang, 1 type, 1 platform, 4 clientVersion, 4
		// bitFlag and 1 clientType. With the 4 seq bytes and 8 phone bytes, the fixed part totals
		// 25.
		size += ProtoUtils.stringSize(deviceId) + 2 + 1 + 1 + 4 + 4 + 1
		size += ProtoUtils.mapSize(geetestReq)
		size += ProtoUtils.bytesSize(securityPacket)
		return size
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		ProtoUtils.marshallString(out, appStr)
		out.putLong(phone)
		ProtoUtils.marshallString(out, deviceId)
		out.putShort(lang)
		out.put(type)
		out.put(platform)
		out.putInt(clientVersion)
		out.putInt(bitFlag)
		out.put(clientType)
		ProtoUtils.marshallMap(out, geetestReq, String::class.java)
		ProtoUtils.marshallBytes(out, securityPacket)

		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(`in`: ByteBuffer) {
		try {
			seqId = `in`.getInt()
			appStr = ProtoUtils.unmarshallString(`in`)
			phone = `in`.getLong()
			deviceId = ProtoUtils.unmarshallString(`in`)
			lang = `in`.getShort()
			type = `in`.get()
			platform = `in`.get()
			clientVersion = `in`.getInt()
			bitFlag = `in`.getInt()
			clientType = `in`.get()
			// Entries are read into the map object that geetestReq holds at this point, and the
			// geetestReq reference itself is not reassigned.
			ProtoUtils.unmarshallMap(
				`in`, geetestReq,
				String::class.java, String::class.java
			)
			securityPacket = ProtoUtils.unmarshallBytes(`in`)
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return " BCS_GetPinCode{" +
			"seqId=" + seqId +
			",appStr=" + appStr +
			",phone=" + phone +
			",deviceid=" + deviceId +
			",lang=" + lang.toInt() +
			",type=" + type.toInt() +
			",platform=" + platform.toInt() +
			",clientVersion=" + clientVersion +
			",bitFlag=" + bitFlag +
			",clientType=" + clientType.toInt() +
			",geetestReq=" + geetestReq +
			",securityPacket=" + securityPacket +
			"}"
	}

	companion object Defaults {
		/**
		 * This is a var, and uri() reads it on every call.
		 */
		var PROTO_URI = 2968
	}
}
