/*
 * Defines a request packet under URI 158126 carrying a sequence id, appid, uid and a string map.
 * Unlike ConstellationBellStatusReq, appid comes before uid, so the wire order is int, int, long,
 * then the map. size, marshall and unmarshall must keep that order. Short buffers are reported as
 * InvalidProtocolData.
 */
package constellation

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PullMatchFriendReq : SeqUriMessage {

  var seqId = 0
  var appid = 0
  var uid: Long = 0
  var extraInfo: Map<String, String> = LinkedHashMap()

  override fun uri(): Int {
    return 158126
  }

  override fun seq(): Int {
    return seqId
  }

  override fun setSeq(seqId: Int) {
    this.seqId = seqId
  }

  override fun size(): Int {
    var size = 0
    // The fixed part is 4 + 4 + 8 = 16 bytes before the map.
    size += 4
    size += 4
    size += 8
    size += ProtoUtils.mapSize(extraInfo)
    return size
  }

  override fun marshall(out: ByteBuffer): ByteBuffer {
    out.putInt(seqId)
    out.putInt(appid)
    out.putLong(uid)
    ProtoUtils.marshallMap(out, extraInfo, String::class.java)
    return out
  }

  @Throws(InvalidProtocolData::class)
  override fun unmarshall(inByteBuffer: ByteBuffer) {
    try {
      seqId = inByteBuffer.int
      appid = inByteBuffer.int
      uid = inByteBuffer.long
      ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
    } catch (e: BufferUnderflowException) {
      throw InvalidProtocolData(e)
    }

  }

  override fun toString(): String {
    return " PCS_PullConstellationBellMatchFriendReq{" + "seqId=" + seqId +
      ",appid=" + appid + ",uid=" + uid +
      ",extraInfo=" + extraInfo + "}"
  }

  companion object
}
