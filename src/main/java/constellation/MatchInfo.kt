/*
 * Holds one match result: two UserExtraInfo records, two pairing texts, a score, an index, a
 * constellation name and a string map. It is encoded as a nested Marshallable with no uri or
 * sequence of its own. Each UserExtraInfo sizes, writes and reads itself first. size, marshall and
 * unmarshall must therefore list the same parts in the same order. getDisplayText builds a short
 * label from the matched user's age, the constellation name and the matched user's school name.
 */
package constellation

import android.text.TextUtils
import app.resources.DateTimeHelper
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

class MatchInfo : Marshallable {
  var myUserInfo: UserExtraInfo = UserExtraInfo()
  var matchUserInfo: UserExtraInfo = UserExtraInfo()
  var pairContent: String = ""
  var pairInstruction: String = ""
  var matchScore: Int = 0
  var matchIndex: Int = 0
  var constellationName: String = ""
  var extraInfo: Map<String, String> = LinkedHashMap()

  override fun size(): Int {
    var size = 0
    size += myUserInfo.size()
    size += matchUserInfo.size()
    size += ProtoUtils.stringSize(pairContent)
    size += ProtoUtils.stringSize(pairInstruction)
    // matchScore and matchIndex are fixed 4-byte ints that sit between the two pairing strings and
    // constellationName.
    size += 4
    size += 4
    size += ProtoUtils.stringSize(constellationName)
    size += ProtoUtils.mapSize(extraInfo)
    return size
  }

  override fun marshall(out: ByteBuffer): ByteBuffer {
    myUserInfo.marshall(out)
    matchUserInfo.marshall(out)
    ProtoUtils.marshallString(out, pairContent)
    ProtoUtils.marshallString(out, pairInstruction)
    out.putInt(matchScore)
    out.putInt(matchIndex)
    ProtoUtils.marshallString(out, constellationName)
    ProtoUtils.marshallMap(out, extraInfo, String::class.java)
    return out
  }

  @Throws(InvalidProtocolData::class)
  override fun unmarshall(inByteBuffer: ByteBuffer) {
    try {
      // The nested user records are decoded first, mine then the matched user's, in the order
      // marshall wrote them.
      myUserInfo.unmarshall(inByteBuffer)
      matchUserInfo.unmarshall(inByteBuffer)
      pairContent = ProtoUtils.unmarshallString(inByteBuffer)
      pairInstruction = ProtoUtils.unmarshallString(inByteBuffer)
      matchScore = inByteBuffer.int
      matchIndex = inByteBuffer.int
      constellationName = ProtoUtils.unmarshallString(inByteBuffer)
      ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
    } catch (e: BufferUnderflowException) {
      throw InvalidProtocolData(e)
    }

  }

  override fun toString(): String {
    return " ConstellationBellMatchInfo{" + "myUserInfo=" + myUserInfo +
      ",matchUserInfo=" + matchUserInfo + ",pairContent=" + pairContent +
      ",pairInstruction=" + pairInstruction + ",matchScore=" + matchScore +
      ",matchIndex=" + matchIndex + ",constellationName=" + constellationName +
      ",extraInfo=" + extraInfo + "}"
  }

  /**
   * Parts are joined with a middle dot, and a dot is added only when text is already non-empty.
   * ageTxt always carries its appended suffix, so it is never empty. As a result the age always
   * comes first, and the constellation name and the school name each follow a dot.
   */
  fun getDisplayText(): String {
    var text = ""
    val ageTxt = DateTimeHelper.getAge(matchUserInfo.userBase.age).toString() + "\u5c81"
    val schoolTxt = matchUserInfo.showSchoolName
    text += if (TextUtils.isEmpty(ageTxt)) "" else ageTxt
    text += if (TextUtils.isEmpty(text)) constellationName else "·" + constellationName
    text += if (TextUtils.isEmpty(text)) schoolTxt else "·" + schoolTxt
    return text
  }
}
