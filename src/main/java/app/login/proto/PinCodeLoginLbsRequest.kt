/*
 * Builds and parses the login request that carries a phone number, a PIN code and device details
 * as a binary record with a fixed field order. Callers fill fields through the setters and setSeq.
 * size() gives the byte count, marshall writes the fields into a ByteBuffer, and unmarshall reads
 * them back in the same order. size, marshall and unmarshall must list the same fields in the same
 * sequence, or the buffer is sized wrong and every later field is misread.
 */
package app.login.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import svc.netconf.ClientNetConf

class PinCodeLoginLbsRequest : SeqUriMessage {
	override fun uri(): Int {
		return PROTO_URI
	}

	private var seqId = 0

	private var appStr: String? = ""
	fun setAppStr(appStr: String?) {
		this.appStr = appStr
	}

	private var phone = 0L
	fun setPhone(phone: Long) {
		this.phone = phone
	}

	private var pincode = 0
	fun setPincode(pincode: Int) {
		this.pincode = pincode
	}

	private var deviceId: String? = ""
	fun setDeviceId(deviceId: String?) {
		this.deviceId = deviceId
	}

	/**
	 * clientVersion, netConf, linkStep, redundancy and abnormalOperation have no setter here, so
	 * marshall sends their initial values unless an earlier unmarshall has filled them.
	 */
	private var clientVersion = 0
	private var netConf = ClientNetConf()
	private var clientType = 0.toByte()
	fun setClientType(clientType: Byte) {
		this.clientType = clientType
	}

	private var linkStep = 0
	private var redundancy: String? = ""
	private var loginPattern = 0
	fun setLoginPattern(loginPattern: Int) {
		this.loginPattern = loginPattern
	}

	private var abnormalOperation = 0L
	override fun seq(): Int {
		return seqId
	}

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	/**
	 * The fixed fields add 37 bytes: 4 seq, 8 phone, 4 pincode, 4 clientVersion, 1 clientType, 4
	 * linkStep, 4 loginPattern and 8 abnormalOperation. The three strings and netConf add their
	 * own encoded sizes.
	 */
	override fun size(): Int {
		var size = 0
		size += 4
		size += ProtoUtils.stringSize(appStr) + 8 + 4
		size += ProtoUtils.stringSize(deviceId) + 4
		size += netConf.size() + 1 + 4
		size += ProtoUtils.stringSize(redundancy) + 4 + 8
		return size
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		ProtoUtils.marshallString(out, appStr)
		out.putLong(phone)
		out.putInt(pincode)
		ProtoUtils.marshallString(out, deviceId)
		out.putInt(clientVersion)
		netConf.marshall(out)
		out.put(clientType)
		out.putInt(linkStep)
		ProtoUtils.marshallString(out, redundancy)
		out.putInt(loginPattern)
		out.putLong(abnormalOperation)

		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(`in`: ByteBuffer) {
		try {
			seqId = `in`.getInt()
			appStr = ProtoUtils.unmarshallString(`in`)
			phone = `in`.getLong()
			pincode = `in`.getInt()
			deviceId = ProtoUtils.unmarshallString(`in`)
			clientVersion = `in`.getInt()
			netConf.unmarshall(`in`)
			clientType = `in`.get()
			linkStep = `in`.getInt()
			redundancy = ProtoUtils.unmarshallString(`in`)
			loginPattern = `in`.getInt()
			abnormalOperation = `in`.getLong()
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return " BCS_PinCodeLoginLbs{" +
			"seqId=" + seqId +
			",appStr=" + appStr +
			",phone=" + phone +
			",pincode=" + pincode +
			",deviceid=" + deviceId +
			",clientVersion=" + clientVersion +
			",netConf=" + netConf +
			",clientType=" + clientType.toInt() +
			",linkStep=" + linkStep +
			",redundancy=" + redundancy +
			",loginPattern=" + loginPattern +
			",abnormalOperation=" + abnormalOperation +
			"}"
	}

	companion object Defaults {
		/**
		 * This is a var, so uri() returns whatever value it holds at the time of the call.
		 */
		var PROTO_URI = 3480
	}
}
