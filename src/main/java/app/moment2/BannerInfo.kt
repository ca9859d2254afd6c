/*
 * Carries a banner's image, link and extra string map. marshall writes img and link as ProtoUtils
 * strings followed by the map, unmarshall reads the same sequence back, and size sums the encoded
 * lengths of those three parts.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @跳转Banner信息
 */
class BannerInfo: ProtoMarshallable {
	var img : String = ""
	var link : String = ""
	var extra : MutableMap<String, String> = mutableMapOf<String, String>()
	override fun size() : Int {
		var size : Int = 0
		// The total depends on the current text of img and link, so it must be recomputed after
		// either changes and before allocating for marshall.
		size += (ProtoUtils.sizeOfString(img))
		size += (ProtoUtils.sizeOfString(link))
		size += ProtoUtils.sizeOfMap(extra)
		return size
	}

	override fun marshall(out : ByteBuffer) : ByteBuffer {
		ProtoUtils.marshallString(out, img)
		ProtoUtils.marshallString(out, link)
		ProtoUtils.marshallMap(out, extra, String::class.java)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			img = ProtoUtils.unmarshallString(inByteBuffer)
			link = ProtoUtils.unmarshallString(inByteBuffer)
			ProtoUtils.unmarshallMap(inByteBuffer, extra, String::class.java, String::class.java)
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" BannerInfo{")
		sb.append("img=").append(img)
		sb.append(",link=").append(link)
		sb.append(",extra=").append(extra)
		sb.append("}")
		return sb.toString()
	}
}
