/*
 * Defines a request packet under URI 157614 carrying a sequence id, uid, type, appid and a string
 * map. size, marshall and unmarshall must agree on order and widths: seqId as int, uid as long,
 * type and appid as ints, then the map. A buffer that runs short while reading surfaces as
 * InvalidProtocolData, not BufferUnderflowException.
 */
package constellation

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class ConstellationBellStatusReq : SeqUriMessage {

  var seqId = 0
  var uid: Long = 0
  var type = 0
  var appid = 0
  var extraInfo: Map<String, String> = LinkedHashMap()

  override fun uri(): Int {
    return 157614
  }

  override fun seq(): Int {
    return seqId
  }

  override fun setSeq(seqId: Int) {
    this.seqId = seqId
  }

  override fun size(): Int {
    var size = 0
    // The fixed part is 4 + 8 + 4 + 4 = 20 bytes, and the map's size is added after it.
    size += 4
    size += 8
    size += 4
    size += 4
    size += ProtoUtils.mapSize(extraInfo)
    return size
  }

  override fun marshall(out: ByteBuffer): ByteBuffer {
    out.putInt(seqId)
    out.putLong(uid)
    out.putInt(type)
    out.putInt(appid)
    ProtoUtils.marshallMap(out, extraInfo, String::class.java)
    return out
  }

  @Throws(InvalidProtocolData::class)
  override fun unmarshall(inByteBuffer: ByteBuffer) {
    try {
      seqId = inByteBuffer.int
      uid = inByteBuffer.long
      type = inByteBuffer.int
      appid = inByteBuffer.int
      ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
    } catch (e: BufferUnderflowException) {
      throw InvalidProtocolData(e)
    }

  }

  override fun toString(): String {
    return " PCS_DealConstellationBellStatusReq{" + "seqId=" + seqId +
      ",uid=" + uid + ",type=" + type +
      ",appid=" + appid + ",extraInfo=" + extraInfo + "}"
  }

  companion object
}
