/*
 * Encodes and decodes a pushed notice carrying a new-follow count, with a sequence id and a
 * reserved string map. size() reports 4 + 4 = 8 bytes plus the map. marshall() and unmarshall()
 * handle seqId, newFollowCount and reserved in that order, so a buffer written by one instance
 * reads back into another field for field.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class NewFollowEventNotify : SeqUriMessage {
    @JvmField
    var seqId: Int = 0
    var newFollowCount: Int = 0
    @JvmField
    var reserved: MutableMap<String, String> = mutableMapOf()

    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { seqId = seq }

    override fun size(): Int {
        var size = 0
        size += Int.SIZE_BYTES
        size += Int.SIZE_BYTES
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    /**
     * If fewer than size() bytes remain, ByteBuffer throws BufferOverflowException, and nothing
     * here catches it.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(newFollowCount)
        ProtoUtils.putMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            newFollowCount = inByteBuffer.int
            ProtoUtils.getMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * The text is built for logging, and its prefix begins with a space.
     */
    override fun toString(): String {
        return " PCS_NewFollowEventNotify{" +
                "seqId=" + seqId + ',' +
                "newFollowCount=" + newFollowCount + ',' +
                "reserved=" + reserved +
                '}'
    }

    companion object {
        @JvmField
        var URI: Int = 80298

        @JvmStatic
        fun getUri() = URI
    }
}
