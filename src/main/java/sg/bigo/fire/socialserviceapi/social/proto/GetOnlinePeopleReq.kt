/*
 * Request message with an app id, a sequence id, a sender uid and a string-to-string map, written
 * to and read from a ByteBuffer in one fixed field order. `size()` gives the byte count that
 * `marshall` writes, and `unmarshall` reads the fields back in the same order. `seq`/`setSeq`
 * expose `seqId` through the `SeqUriMessage` interface.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetOnlinePeopleReq : SeqUriMessage {

    var appid: Int = 0

    var seqId: Int = 0

    var fromUid: Long = 0L

    var extraInfo = mutableMapOf<String, String>()

    override fun uri(): Int {
        return 8107
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is 4 + 4 + 8 = 16 bytes, plus whatever `ProtoUtils.mapSize` reports for
     * `extraInfo`. Keep this in step with `marshall` whenever a field is added or reordered.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //appid
        size += 4 //seqId
        size += 8 //fromUid
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    /**
     * `out` needs at least `size()` bytes remaining, or the ByteBuffer put calls throw
     * `BufferOverflowException`.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appid) //appid
        out.putInt(seqId) //seqId
        out.putLong(fromUid) //fromUid
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appid = inByteBuffer.getInt() //appid
            seqId = inByteBuffer.getInt() //seqId
            fromUid = inByteBuffer.getLong() //fromUid
            ProtoUtils.unmarshallMap(
                inByteBuffer,
                extraInfo,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            // A truncated buffer is turned into `InvalidProtocolData`, with the cause kept; other
            // exceptions pass through unchanged.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_MpGetOnlinePeopleReq{" +
                "appid=" + appid +
                ",seqId=" + seqId +
                ",fromUid=" + fromUid +
                ",extraInfo=" + extraInfo +
                "}"
    }

    companion object
}
