/*
 * Builds a request naming a group chat and a user, together with two int fields and a string map,
 * and serializes it to and from a ByteBuffer. The fixed fields come first and the map last, in the
 * same order in size(), marshall() and unmarshall(). Both sides of the connection must agree on
 * that order.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_PullJoinOrQuitCardGroupChatReq : SeqUriMessage {
    var seqId: Int = 0
    var groupChatId: Long = 0
    var uid: Long = 0
    var type: Int = 0
    var groupOwner: Int = 0
    var extraInfo: MutableMap<String, String> = LinkedHashMap<String, String>()

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    /**
     * seqId is also the first int written by marshall(), so setting the sequence changes the
     * serialized bytes.
     */
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed fields total 4+8+8+4+4 = 28 bytes; only the map adds a variable amount, so an
     * empty map gives 28 plus what ProtoUtils counts for it.
     */
    override fun size(): Int {
        var len: Int = 0
        len += 4
        len += 8
        len += 8
        len += 4
        len += 4
        len += ProtoUtils.calcMapSize(extraInfo)
        return len
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(groupChatId)
        out.putLong(uid)
        out.putInt(type)
        out.putInt(groupOwner)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // Only a BufferUnderflowException becomes InvalidProtocolData; fields read before the
        // shortfall keep their new values.
        try {
            seqId = inByteBuffer.int
            groupChatId = inByteBuffer.long
            uid = inByteBuffer.long
            type = inByteBuffer.int
            groupOwner = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val out_sb: StringBuilder = StringBuilder()
        out_sb.append(" PCS_PullJoinOrQuitCardGroupChatReq{")
        out_sb.append("seqId=")
        out_sb.append(seqId)
        out_sb.append(",")
        out_sb.append("groupChatId=")
        out_sb.append(groupChatId)
        out_sb.append(",")
        out_sb.append("uid=")
        out_sb.append(uid)
        out_sb.append(",")
        out_sb.append("type=")
        out_sb.append(type)
        out_sb.append(",")
        out_sb.append("groupOwner=")
        out_sb.append(groupOwner)
        out_sb.append(",")
        out_sb.append("extraInfo=")
        out_sb.append(extraInfo)
        out_sb.append("}")
        return out_sb.toString()
    }

    companion object {
        private const val URI = 0x271AE
    }
}
