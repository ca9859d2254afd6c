/*
 * Carries a reply made of a list of member uids plus a result code, a completion flag, a score, a
 * text field and a string map, and converts it to and from a ByteBuffer. size(), marshall() and
 * unmarshall() walk the same seven fields in the same order, so a change to one of them must be
 * mirrored in the other two. uri() and the sequence accessors let the messaging layer route the
 * message and match it to its request.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_PullGroupChatMemberListRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    var finish: Int = 0
    var uids: MutableList<Long> = ArrayList<Long>()
    var score: Long = 0
    var information: String? = ""
    var extraInfo: MutableMap<String, String> = LinkedHashMap<String, String>()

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
        var len: Int = 0
        len += 4
        len += 4
        len += 4
        // Variable-length parts are sized by ProtoUtils, so the total depends on the list, string
        // and map contents; the fixed fields add 4+4+4+8 = 20 bytes.
        len += ProtoUtils.calcCollectionSize(uids)
        len += 8
        len += ProtoUtils.calcStringSize(information)
        len += ProtoUtils.calcMapSize(extraInfo)
        return len
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putInt(finish)
        // Long::class.javaObjectType passes java.lang.Long, so ProtoUtils gets the element type of
        // the boxed list.
        ProtoUtils.marshallCollection(out, uids, Long::class.javaObjectType)
        out.putLong(score)
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // Fields are overwritten in order, so if the buffer runs short partway, earlier fields
        // already hold new values; uids and extraInfo are filled in place rather than replaced.
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            finish = inByteBuffer.int
            ProtoUtils.unmarshallCollection(inByteBuffer, uids, Long::class.javaObjectType)
            score = inByteBuffer.long
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val out_sb: StringBuilder = StringBuilder()
        out_sb.append(" PCS_PullGroupChatMemberListRes{")
        out_sb.append("seqId=")
        out_sb.append(seqId)
        out_sb.append(",")
        out_sb.append("rescode=")
        out_sb.append(rescode)
        out_sb.append(",")
        out_sb.append("finish=")
        out_sb.append(finish)
        out_sb.append(",")
        out_sb.append("uids=")
        out_sb.append(uids)
        out_sb.append(",")
        out_sb.append("score=")
        out_sb.append(score)
        out_sb.append(",")
        out_sb.append("information=")
        out_sb.append(information)
        out_sb.append(",")
        out_sb.append("extraInfo=")
        out_sb.append(extraInfo)
        out_sb.append("}")
        return out_sb.toString()
    }

    companion object {
        private const val URI = 0x270AE
    }
}
