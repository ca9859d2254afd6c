/*
 * Encodes and decodes a response made of seqId, newEventCount and rescode as three Ints, followed
 * by a reserved string map. All fields are public vars, so callers read the decoded values
 * directly after unmarshall.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class GetNewPhotoWallEventCountRes : SeqUriMessage {
    var seqId: Int = 0
    /**
     * newEventCount is placed before rescode on the wire, not after it.
     */
    var newEventCount: Int = 0
    var rescode: Int = 0
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Three Ints at 4 bytes each (12), plus ProtoUtils.mapSize's figure for reserved.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 4
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    /**
     * marshall follows the same order as size and unmarshall; reordering any one of the three
     * breaks decoding of every field after the change.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(newEventCount)
        out.putInt(rescode)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            newEventCount = inByteBuffer.int
            rescode = inByteBuffer.int
            // The reserved map comes after the 12 bytes of Ints and is read into the existing map
            // object.
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Fewer than 12 bytes before the map produces BufferUnderflowException, which is
            // rethrown as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sbuf = StringBuilder(" PCS_GetNewPhotoWallEventCountRes")
        sbuf.append("{seqId=").append(seqId)
                .append(",newEventCount=").append(newEventCount)
                .append(",rescode=").append(rescode)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 7084
    }
}
