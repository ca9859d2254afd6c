/*
 * Response message carrying a sequence id, a result code, a Long count, an information string and
 * a string map, with a fixed-order binary encoding. Unlike the request, `seqId` comes first on the
 * wire and there is no app id. `size()`, `marshall` and `unmarshall` must agree on field order and
 * widths for a round trip to work.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetOnlinePeopleRes : SeqUriMessage {

    var seqId: Int = 0

    var rescode: Int = 0

    var num: Long = 0L

    var information = ""

    var extraInfo = mutableMapOf<String, String>()

    override fun uri(): Int {
        return 8363
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is 4 + 4 + 8 = 16 bytes. The string and map sizes come from `ProtoUtils`, so
     * they vary with the contents.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //rescode
        size += 8 //num
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    /**
     * The write order is `seqId`, `rescode`, `num`, `information`, `extraInfo`, and a reader must
     * use exactly this order.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId) //seqId
        out.putInt(rescode) //rescode
        out.putLong(num) //num
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java) // map<string, string>
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt() //seqId
            rescode = inByteBuffer.getInt() //rescode
            num = inByteBuffer.getLong() //num
            // The string must be read before the map because it precedes the map in the buffer.
            // Swapping these calls would misread both.
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)

        } catch (e: BufferUnderflowException) {
            // Running out of bytes partway through leaves the fields read so far already assigned,
            // then raises `InvalidProtocolData`.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_MpGetOnlinePeopleRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",num=" + num +
                ",information=" + information +
                ",extraInfo=" + extraInfo +
                "}"
    }

    companion object
}
