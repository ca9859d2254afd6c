/*
 * Paged response message: after a sequence id and result code, it carries an index, a finish flag,
 * a card count, a list of `CardInfo`, an information string and a string map. `size()`, `marshall`
 * and `unmarshall` walk the fields in the same order. This is five Ints followed by three
 * variable-length sections, so any change must be mirrored in all three methods.
 */
package sg.bigo.fire.socialserviceapi.social.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class GetUserFriendCardInfoNewRes : SeqUriMessage {

    var seqId: Int = 0

    var rescode: Int = 0

    var index: Int = 0

    /**
     * `finish` is an Int on the wire, not a Boolean; it is stored and sent exactly as given.
     */
    var finish: Int = 0
    /**
     * `cardNum` is its own Int field. Nothing in this class sets it from `cardInfo.size` or checks
     * the two against each other.
     */
    var cardNum: Int = 0
    var cardInfo = mutableListOf<CardInfo>()
    var information = ""
    var extraInfo = mutableMapOf<String, String>()
    override fun uri(): Int {
        return 5294
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is five Ints, 5 × 4 = 20 bytes. The list, string and map sizes are then added
     * from `ProtoUtils`.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seq
        size += 4 //rescode
        size += 4 //index
        size += 4 // finish
        size += 4 //  cardNum
        size += ProtoUtils.listSize(cardInfo)
        size += ProtoUtils.stringSize(information)
        size += ProtoUtils.mapSize(extraInfo)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId) //seq
        out.putInt(rescode) //rescode
        out.putInt(index) //index
        out.putInt(finish) // finish
        out.putInt(cardNum) //  cardNum
        // The list goes out before `information` and `extraInfo`, matching the order `unmarshall`
        // reads them in.
        ProtoUtils.marshallList(out, cardInfo, CardInfo::class.java)
        ProtoUtils.marshallString(out, information)
        ProtoUtils.marshallMap(out, extraInfo, String::class.java) // map<string, string>

        return out
    }

    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt() //seq
            rescode = inByteBuffer.getInt() //rescode
            index = inByteBuffer.getInt() //index
            finish = inByteBuffer.getInt() // finish
            cardNum = inByteBuffer.getInt() //  cardNum
            // Each list element is decoded as `CardInfo` and appended to the `cardInfo` list.
            ProtoUtils.unmarshallList(inByteBuffer, cardInfo, CardInfo::class.java)
            information = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(
                inByteBuffer,
                extraInfo,
                String::class.java,
                String::class.java
            )
        } catch (e: BufferUnderflowException) {
            // Only buffer underflow is converted. Any fields read before the failure keep their
            // new values.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_GetUserFriendCardInfoNewRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",index=" + index +
                ",finish=" + finish +
                ",cardNum=" + cardNum +
                ",cardInfo=" + cardInfo +
                ",information=" + information +
                ",extraInfo=" + extraInfo +
                "}"
    }

    companion object
}
