/*
 * Defines the reply packet under URI 158382 with a sequence id, result code, finish value, one
 * nested MatchInfo, an information string and a string map. MatchInfo is encoded inline between
 * the three leading ints and the string. Its size joins the total, and its own unmarshall consumes
 * its bytes before information is read. A short buffer at any step, including inside MatchInfo,
 * ends as InvalidProtocolData.
 */
package constellation

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PullMatchFriendRes : SeqUriMessage {

  var seqId: Int = 0
  var rescode: Int = 0
  var finish: Int = 0
  var matchInfo: MatchInfo = MatchInfo()
  var information: String = ""
  var extraInfo: Map<String, String> = LinkedHashMap()

  override fun uri(): Int {
    return 158382
  }

  override fun seq(): Int {
    return seqId
  }

  override fun setSeq(seqId: Int) {
    this.seqId = seqId
  }

  override fun size(): Int {
    var size = 0
    size += 4
    size += 4
    size += 4
    size += matchInfo.size()
    size += ProtoUtils.stringSize(information)
    size += ProtoUtils.mapSize(extraInfo)
    return size
  }

  override fun marshall(out: ByteBuffer): ByteBuffer {
    out.putInt(seqId)
    out.putInt(rescode)
    out.putInt(finish)
    matchInfo.marshall(out)
    ProtoUtils.marshallString(out, information)
    ProtoUtils.marshallMap(out, extraInfo, String::class.java)
    return out
  }

  @Throws(InvalidProtocolData::class)
  override fun unmarshall(inByteBuffer: ByteBuffer) {

    try {
      seqId = inByteBuffer.int
      rescode = inByteBuffer.int
      finish = inByteBuffer.int
      // The existing matchInfo object is filled in place rather than replaced by a new MatchInfo.
      matchInfo.unmarshall(inByteBuffer)
      information = ProtoUtils.unmarshallString(inByteBuffer)
      ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
    } catch (e: BufferUnderflowException) {
      throw InvalidProtocolData(e)
    }

  }

  override fun toString(): String {
    return " PCS_PullConstellationBellMatchFriendRes{" + "seqId=" + seqId +
      ",rescode=" + rescode + ",finish=" + finish +
      ",matchInfo=" + matchInfo + ",information=" + information +
      ",extraInfo=" + extraInfo + "}"
  }

  companion object
}
