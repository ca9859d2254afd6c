/*
 * Message under URI 161454 that holds a rescode, CardGroupChatInfo entries keyed by Long id, an
 * information string and a string map. The byte order is seqId, rescode, groupInfoMap,
 * information, extraInfo, and size(), marshall() and unmarshall() must agree on it. The map values
 * are encoded as CardGroupChatInfo, and the keys are decoded as boxed Long.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PCS_BatchGetCardGroupInfoByIdsRes : SeqUriMessage {
    companion object {
        private const val URI = 161454
    }

    var seqId = 0
    var rescode = 0
    var groupInfoMap: MutableMap<Long, CardGroupChatInfo> = mutableMapOf()
    var information: String? = ""
    var extraInfo: MutableMap<String, String> = mutableMapOf()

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
        size += 4
        // Together with the line above, this gives 8 fixed bytes for the seqId and rescode ints.
        size += 4
        size += ProtoUtils.mapSize(groupInfoMap)
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        // Writing names only the value class. unmarshall also passes Long::class.javaObjectType so
        // the keys come back as boxed Long ids.
        ProtoUtils.marshallMap(out, groupInfoMap, CardGroupChatInfo::class.java)
        // Here information comes after the map, while PCS_PullCardGroupChatListRes writes its
        // information before its list. The layouts of these similar messages cannot be copied from
        // each other.
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            rescode = inByteBuffer.getInt()
            // Entries are added to the existing groupInfoMap object, which is not replaced.
            ProtoUtils.unmarshallMap(inByteBuffer, groupInfoMap, Long::class.javaObjectType, CardGroupChatInfo::class.java)
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // An underflow anywhere in the sequence, including inside a CardGroupChatInfo value,
            // surfaces as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_BatchGetCardGroupInfoByIdsRes" +
                "{seqId=$seqId" +
                ",rescode=$rescode" +
                ",groupInfoMap=$groupInfoMap" +
                ",information=$information" +
                ",extraInfo=$extraInfo}"
    }

}
