/*
 * Wire message with URI 5547. After appId and seqId as 4-byte ints, its payload is a
 * string-to-string map that ProtoUtils sizes, writes and reads. unmarshall reads the two ints and
 * then decodes the map into extraInfo. A BufferUnderflowException becomes InvalidProtocolData.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class SkipCompleteUserExtraReq : SeqUriMessage {
    var appId: Int = 0
    var seqId: Int = 0
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    companion object {
        var URI = 5547
    }

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // int32_t
        size += 4 // int32_t
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        ProtoUtils.putMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            // Decoded entries go into the existing extraInfo instance passed here; the field
            // itself is not reassigned.
            ProtoUtils.getMap(inByteBuffer, extraInfo, String::class.java, String::class.java) // map<string,string>
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_SkipCompleteUserExtraReq{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",extraInfo=" + extraInfo +
                "}"
    }
}
