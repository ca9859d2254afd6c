/*
 * Carries a reply made of a result code, an optional text, a group-chat record, a card record and
 * a string map, serialized to and from a ByteBuffer. The two nested records handle their own bytes
 * through their size(), marshall() and unmarshall(). This class only calls them at a fixed
 * position, so the byte stream is each part written in declaration order.
 */
package sg.bigo.fire.imserviceapi.proto

import app.net.packet.SeqUriMessage
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCS_PullJoinOrQuitCardGroupChatRes : SeqUriMessage {
    var seqId: Int = 0
    var rescode: Int = 0
    var information: String? = ""
    var groupInfo: CardGroupChatInfo = CardGroupChatInfo()
    var cardInfo: CardInfo = CardInfo()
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
        len += ProtoUtils.calcStringSize(information)
        // Nested records report their own length, so this total changes whenever CardGroupChatInfo
        // or CardInfo change their layout.
        len += groupInfo.size()
        len += cardInfo.size()
        len += ProtoUtils.calcMapSize(extraInfo)
        return len
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.marshallString(out, information)
        groupInfo.marshall(out)
        cardInfo.marshall(out)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            information = ProtoUtils.unmarshallString(inByteBuffer)
            // groupInfo and cardInfo are decoded into the existing instances, and they must be
            // read after information and before extraInfo to match marshall().
            groupInfo.unmarshall(inByteBuffer)
            cardInfo.unmarshall(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extraInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Nested records are printed through their own toString(), and a null information prints as
     * null.
     */
    override fun toString(): String {
        val out_sb: StringBuilder = StringBuilder()
        out_sb.append(" PCS_PullJoinOrQuitCardGroupChatRes{")
        out_sb.append("seqId=")
        out_sb.append(seqId)
        out_sb.append(",")
        out_sb.append("rescode=")
        out_sb.append(rescode)
        out_sb.append(",")
        out_sb.append("information=")
        out_sb.append(information)
        out_sb.append(",")
        out_sb.append("groupInfo=")
        out_sb.append(groupInfo)
        out_sb.append(",")
        out_sb.append("cardInfo=")
        out_sb.append(cardInfo)
        out_sb.append(",")
        out_sb.append("extraInfo=")
        out_sb.append(extraInfo)
        out_sb.append("}")
        return out_sb.toString()
    }

    companion object {
        private const val URI = 0x272AE
        /**
         * Named result codes; this class never compares rescode against them and only carries the
         * value.
         */
        const val RES_OK: Int = 200
        const val RES_GROUP_IS_CLOSE: Int = 507
        const val RES_GROUP_IS_FULL: Int = 510
    }
}
