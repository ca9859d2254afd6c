/*
 * Reply to a switch-list request: the seqId and rescode ints come first, followed by
 * typesStatusMap, an Int-to-Int map that ProtoUtils encodes and decodes. The write order in
 * marshall must match the read order in unmarshall and the terms summed in size.
 */
package oj.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_UserSwitchListRes: SeqUriMessage {
    var seqId = 0
    var rescode = 0
    var typesStatusMap = mutableMapOf<Int, Int>()

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        // 8 fixed bytes for the two ints plus the byte count ProtoUtils.calcMapSize gives for the
        // current map.
        size += ProtoUtils.calcMapSize(typesStatusMap)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.marshallMap(out, typesStatusMap, Int::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            // Keys and values are both decoded as boxed Int. The existing typesStatusMap object is
            // passed in and receives the entries.
            ProtoUtils.unmarshallMap(
                inByteBuffer,
                typesStatusMap,
                Int::class.javaObjectType,
                Int::class.javaObjectType
            )
        } catch (e: BufferUnderflowException) {
            // A BufferUnderflowException from any of these reads is reported as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_UserSwitchListRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",typesStatusMap=" + typesStatusMap +
                "}"
    }

    companion object {
        /**
         * Mutable companion value shared by all instances and returned by uri().
         */
        var uriCode = 106154
    }
}
