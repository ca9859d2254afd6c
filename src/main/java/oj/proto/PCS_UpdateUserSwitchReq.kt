/*
 * Request message carrying one user switch setting: seqId, uid, appId, switchType and switchStatus
 * are written as fixed-width fields in that order. size, marshall and unmarshall must stay in
 * step, because the buffer is written and read by position with no field tags.
 */
package oj.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_UpdateUserSwitchReq: SeqUriMessage {
    var seqId = 0
    var uid = 0L
    var appId = 0
    var switchType = 0
    var switchStatus = 0

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Fixed total of 24 bytes: four ints (seqId, appId, switchType, switchStatus) give 16, plus 8
     * for the long uid.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        size += 4
        size += 4
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(appId)
        out.putInt(switchType)
        out.putInt(switchStatus)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            uid = inByteBuffer.long
            appId = inByteBuffer.int
            switchType = inByteBuffer.int
            switchStatus = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            // A buffer with fewer than 24 bytes remaining fails partway and surfaces as
            // InvalidProtocolData rather than the raw underflow.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UpdateUserSwitchReq{" +
                "seqId=" + seqId +
                ",uid=" + uid +
                ",appid=" + appId +
                ",switchType=" + switchType +
                ",switchStatus=" + switchStatus +
                "}"
    }

    companion object {
        /**
         * Mutable and shared by every instance, so uri() returns whatever value this holds at call
         * time.
         */
        var uriCode = 105386
    }
}
