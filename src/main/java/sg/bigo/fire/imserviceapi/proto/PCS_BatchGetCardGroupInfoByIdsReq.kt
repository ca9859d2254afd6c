/*
 * Request under URI 161198 that carries a list of Long group ids and a string map, with a sequence
 * id exposed through seq() and setSeq(). The byte layout is seqId, then the id collection, then
 * extraInfo, and size(), marshall() and unmarshall() all follow it.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * 批量拉取群聊信息请求协议
 */
class PCS_BatchGetCardGroupInfoByIdsReq: SeqUriMessage {

    companion object {
        /**
         * Identifies this message type in the buffer; the matching ...Res class uses 161454.
         */
        private const val URI = 161198
    }

    var seqId = 0
    var groupIds = mutableListOf<Long>()
    var extraInfo : Map<String,String> = mutableMapOf()

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int {
        var size = 0
        // 4 bytes for the seqId int; the sizes of the collection and the map come from the
        // ProtoUtils helpers.
        size += 4
        size += sg.bigo.svcapi.proto.ProtoUtils.collectionSize(groupIds)
        size += sg.bigo.svcapi.proto.ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // Long::class.javaObjectType is the boxed java.lang.Long class, which matches the list's
        // boxed elements. Long::class.java would be the primitive long class.
        sg.bigo.svcapi.proto.ProtoUtils.marshallCollection(out, groupIds, Long::class.javaObjectType)
        sg.bigo.svcapi.proto.ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // The ids are decoded into the existing groupIds list object instead of a new list.
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallCollection(inByteBuffer, groupIds, Long::class.javaObjectType)
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Turns a short buffer into the InvalidProtocolData declared for this method.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchGetCardGroupInfoByIdsReq" +
                "{seqId=$seqId" +
                ",groupIds=$groupIds" +
                ",extraInfo=$extraInfo}"
    }
}
