/*
 * Defines the reply packet under URI 157870 with a sequence id, result code, status, an
 * information string and a string map. Fields are written and read in one order: three ints, then
 * the string through ProtoUtils, then the map. size must add up exactly those parts. A short
 * buffer while reading surfaces as InvalidProtocolData.
 */
package constellation

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

//PCS_DealConstellationBellStatusRes
class ConstellationBellStatusRes : SeqUriMessage {

  var seqId: Int = 0
  var rescode: Int = 0
  var status: Int = 0
  var information: String = ""
  var extraInfo: Map<String, String> = LinkedHashMap()

  override fun uri(): Int {
    return 157870
  }

  override fun seq(): Int {
    return seqId
  }

  override fun setSeq(seqId: Int) {
    this.seqId = seqId
  }

  override fun size(): Int {
    var size = 0
    // The three ints take 12 bytes. The string and map sizes come from ProtoUtils and depend on
    // their content.
    size += 4
    size += 4
    size += 4
    size += ProtoUtils.stringSize(information)
    size += ProtoUtils.mapSize(extraInfo)
    return size
  }

  override fun marshall(out: ByteBuffer): ByteBuffer {
    out.putInt(seqId)
    out.putInt(rescode)
    out.putInt(status)
    ProtoUtils.marshallString(out, information)
    ProtoUtils.marshallMap(out, extraInfo, String::class.java)
    return out
  }

  @Throws(InvalidProtocolData::class)
  override fun unmarshall(inByteBuffer: ByteBuffer) {
    try {
      seqId = inByteBuffer.int
      rescode = inByteBuffer.int
      status = inByteBuffer.int
      // The string must be read before the map, matching marshall. Swapping these two reads would
      // misparse every body.
      information = ProtoUtils.unmarshallString(inByteBuffer)
      ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
    } catch (e: BufferUnderflowException) {
      throw InvalidProtocolData(e)
    }

  }

  override fun toString(): String {
    return " PCS_DealConstellationBellStatusRes{" + "seqId=" + seqId +
      ",rescode=" + rescode + ",status=" + status +
      ",information=" + information + ",extraInfo=" + extraInfo + "}"
  }

  companion object
}
