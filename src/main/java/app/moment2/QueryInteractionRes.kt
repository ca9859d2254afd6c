/*
 * Holds a response to a paged fetch of interaction messages: sequence id, result code, an offset
 * and a list of InteractionMsg entries. Three 4-byte ints come first and the variable-length list
 * comes last. size, marshall and unmarshall must keep this order.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import app.net.packet.SeqUriMessage

/**
 * @Description 拉取互动消息列表返回
 */
class QueryInteractionRes : SeqUriMessage {

    /**
     * seqId
     */
    var seqId: Int = 0
    /**
     * 返回码
     */
    var rescode: Int = 0

    /**
     * 拉取offset
     */
    var offset: Int = 0

    /**
     * 互动消息返回的数据
     */
    var interactionList: MutableList<InteractionMsg> = ArrayList()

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
     * The three 4-byte additions are seqId, rescode and offset, for 12 fixed bytes, followed by
     * the encoded length of interactionList.
     */
    override fun size(): Int {
        var size: Int = 0
        size += 4
        size += 4
        size += 4
        size += ProtoUtils.collectionSize(interactionList)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putInt(offset)
        ProtoUtils.marshallCollection(out, interactionList, InteractionMsg::class.java)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            offset = inByteBuffer.int
            // Decodes InteractionMsg entries into the existing interactionList. If the buffer ends
            // here, the three ints are already updated when InvalidProtocolData is thrown.
            ProtoUtils.unmarshallCollection(inByteBuffer, interactionList, InteractionMsg::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_QueryInteractionRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",offset=" + offset +
                ",interationList=" + interactionList +
                '}'.toString()
    }

    companion object {

        /**
         * This is a mutable companion value read by uri() on every call and shared by all
         * instances.
         */
        var uriCode: Int = 5802
    }
}
