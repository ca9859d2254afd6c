/*
 * Request for the states of several switches: fixed seqId, uid and appId fields are followed by
 * the switchTypes list, which ProtoUtils encodes and decodes. The fields appear in the same order
 * in size, marshall and unmarshall. Changing one of these without the others breaks the wire
 * layout.
 */
package oj.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_UserSwitchListReq: SeqUriMessage {
    var seqId = 0
    var uid = 0L
    var appId = 0
    var switchTypes = mutableListOf<Int>()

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
     * 16 fixed bytes (int, long, int) plus whatever ProtoUtils.calcListSize reports for the
     * current switchTypes.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 8
        size += 4
        size += ProtoUtils.calcListSize(switchTypes)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(appId)
        ProtoUtils.marshallList(out, switchTypes, Int::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            uid = inByteBuffer.long
            appId = inByteBuffer.int
            // The list object itself is passed in, so decoded types land in this instance's
            // existing switchTypes rather than in a newly assigned list.
            ProtoUtils.unmarshallList(inByteBuffer, switchTypes, Int::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            // A BufferUnderflowException from any of these reads is rethrown as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UserSwitchListReq{" +
                "seqId=" + seqId +
                ",uid=" + uid +
                ",appid=" + appId +
                ",switchTypes=" + switchTypes +
                "}"
    }

    companion object {
        var uriCode = 105898
    }
}
