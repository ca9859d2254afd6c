/*
 * Encodes a post for the wire and can strip jump-tag text out of it. size, marshall and unmarshall
 * walk the fields in one fixed order: nested MpPostResource and MpPostTag lists go through
 * ProtoUtils, and vote writes itself inline. removeAllJumpTags repeatedly calls removeJumpTag,
 * which deletes one matching tag's text together with its leading newline from content, drops that
 * tag from postTag, and shifts the offsets of later tags.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import app.log.LogFacade
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.PostTagType
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Model
 * ===============================
 * @对象信息
 */
class MpPostInfo: ProtoMarshallable {
	var postId : Long = 0L
	var uid : Long = 0L
	var content : String = ""
	var createdTime : Int = 0
	var officialFlag : Int = 0
	var resource : MutableList<MpPostResource> = mutableListOf<MpPostResource>()
	var anonyPic : String = ""
	var anonyUname : String = ""
	var type : Int = 0
	var postTag : MutableList<MpPostTag> = mutableListOf<MpPostTag>()
	var updateTime : Int = 0
	var vote : MpVote = MpVote()
	var bannerUrl : String = ""
	var extraMap : MutableMap<String, String> = mutableMapOf<String, String>()
	var isAnonymous : Int = 0
	var forwardFrom : Long = 0L
	var status : Int = 0
	companion object MpPostInfoDefaults {}

	override fun size() : Int {
		var size : Int = 0
		size += 8
		size += (8)
		size += (ProtoUtils.sizeOfString(content))
		size += 4
		size += 4
		// List sizes come from each element's own size through ProtoUtils, so changes inside a
		// resource or tag change this total.
		size += ProtoUtils.sizeOfList(resource)
		size += (ProtoUtils.sizeOfString(anonyPic))
		size += (ProtoUtils.sizeOfString(anonyUname))
		size += 4
		size += ProtoUtils.sizeOfList(postTag)
		size += 4
		// The vote's encoded length is counted in place, since marshall writes it inline without a
		// wrapper.
		size += vote.size()
		size += (ProtoUtils.sizeOfString(bannerUrl))
		size += ProtoUtils.sizeOfMap(extraMap)
		size += 4
		size += (8)
		size += 4
		return size
	}

	override fun marshall(out : ByteBuffer) : ByteBuffer {
		out.putLong(postId)
		out.putLong(uid)
		ProtoUtils.marshallString(out, content)
		out.putInt(createdTime)
		out.putInt(officialFlag)
		ProtoUtils.marshallList(out, resource, MpPostResource::class.java)
		ProtoUtils.marshallString(out, anonyPic)
		ProtoUtils.marshallString(out, anonyUname)
		out.putInt(type)
		ProtoUtils.marshallList(out, postTag, MpPostTag::class.java)
		out.putInt(updateTime)
		// vote writes directly at this position, so unmarshall must call vote.unmarshall at the
		// same point in the sequence.
		vote.marshall(out)
		ProtoUtils.marshallString(out, bannerUrl)
		ProtoUtils.marshallMap(out, extraMap, String::class.java)
		out.putInt(isAnonymous)
		out.putLong(forwardFrom)
		out.putInt(status)
		return out
	}

	@Throws(InvalidProtocolData::class)
	override fun unmarshall(inByteBuffer : ByteBuffer) {
		try {
			postId = inByteBuffer.getLong()
			uid = inByteBuffer.getLong()
			content = ProtoUtils.unmarshallString(inByteBuffer)
			createdTime = inByteBuffer.getInt()
			officialFlag = inByteBuffer.getInt()
			// Decoded elements are added to the existing resource list instance rather than a
			// newly assigned one.
			ProtoUtils.unmarshallList(inByteBuffer, resource, MpPostResource::class.java)
			anonyPic = ProtoUtils.unmarshallString(inByteBuffer)
			anonyUname = ProtoUtils.unmarshallString(inByteBuffer)
			type = inByteBuffer.getInt()
			ProtoUtils.unmarshallList(inByteBuffer, postTag, MpPostTag::class.java)
			updateTime = inByteBuffer.getInt()
			vote.unmarshall(inByteBuffer)
			bannerUrl = ProtoUtils.unmarshallString(inByteBuffer)
			ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
			isAnonymous = inByteBuffer.getInt()
			forwardFrom = inByteBuffer.getLong()
			status = inByteBuffer.getInt()
		} catch (e : BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString() : String {
		val sb = StringBuilder(" MpPostInfo{")
		sb.append("postId=").append(postId)
		sb.append(",uid=").append(uid)
		sb.append(",content=").append(content)
		sb.append(",createdTime=").append(createdTime)
		sb.append(",officialFlag=").append(officialFlag)
		sb.append(",resource=").append(resource)
		sb.append(",anonyPic=").append(anonyPic)
		sb.append(",anonyUname=").append(anonyUname)
		sb.append(",type=").append(type)
		sb.append(",postTag=").append(postTag)
		sb.append(",updateTime=").append(updateTime)
		sb.append(",vote=").append(vote)
		sb.append(",bannerUrl=").append(bannerUrl)
		sb.append(",extraMap=").append(extraMap)
		sb.append(",isAnonymous=").append(isAnonymous)
		sb.append(",forwardFrom=").append(forwardFrom)
		sb.append(",status=").append(status)
		sb.append("}")
		return sb.toString()
	}

	/**
	 * removeJumpTag checks only the first matching tag, so the loop ends as soon as that tag
	 * cannot be removed. Each success takes one tag out of postTag, which limits the loop to the
	 * list's size. The method returns this so calls can be chained.
	 */
	fun removeAllJumpTags() : MpPostInfo {
		while (true) {
			if (!removeJumpTag()) break
		}
		return this
	}

	/**
	 * 移除一个前面带换行的跳转标签文本，并前移其后标签的位置，成功时返回 true
	 */
	fun removeJumpTag() : Boolean {
		var start = -1
		var end = -1
		var tag: MpPostTag? = null
		// Matching needs both the Jump tag type and a tagName equal to the resource string; only
		// the first match is used.
		for (item in postTag) {
			if (item.tagType == PostTagType.Jump.value) {
				val tagName = item.tagName
				val jump = ResourceUtils.getString(R.string.b6)
				if (tagName == jump) {
					start = item.start
					end = item.end
					tag = item
					break
				}
			}
		}
		// A return of false here means no tag matched.
		if (start == -1 || end == -1) return false
		try {
			// The tag must sit right after a newline. A start of 0 reads index -1, which throws
			// and is caught below, so it returns false.
			val c = content[start - 1]
			if (c != '\n') return false
			fun log(log: String) {
				LogFacade.verbose("MpPostInfo", log)
			}
			log("==== remove: tag = $tag")
			log("==== before remove: content = $content")
			// This removes the newline plus the characters from start up to end. For example,
			// "ab\nXY" with start 3 and end 5 becomes "ab".
			content = content.replaceRange(start - 1, end, "")
			postTag.remove(tag)
			// Later tags move back by the label length plus one for the newline. For a 4-character
			// label, a tag at 10..14 becomes 5..9. Offsets stay aligned with content only while
			// end - start equals that label length.
			postTag.forEach { tag ->
				if (tag.start > start) {
					tag.start -= (ResourceUtils.getString(R.string.b6).length + 1)
					tag.end -= (ResourceUtils.getString(R.string.b6).length + 1)
				}
			}
			log("==== after remove: content = $content")
			log("==== after remove: postTag = $postTag")
			return true
		} catch (e: Exception) {
			return false
		}
	}
}
