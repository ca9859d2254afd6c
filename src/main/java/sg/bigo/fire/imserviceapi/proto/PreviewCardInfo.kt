/*
 * Holds four 64-bit values for a card sent over IM (card ID, sender uid, receiver uid and send
 * timestamp) and reads or writes them as a fixed 32-byte block.
 */
package sg.bigo.fire.imserviceapi.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PreviewCardInfo : ProtoMarshallable {
    // 卡片ID
    var cardId: Long = 0
    // IM发送消息用户uid
    var imSenderUid: Long = 0
    // IM接收消息用户uid
    var imReceiverUid: Long = 0
    // 发送时间戳
    var sendTs: Long = 0

    /**
     * Every field is a Long, so the size is 4 × 8 = 32 bytes regardless of the values.
     */
    override fun size(): Int {
        var len: Int = 0
        len += 8
        len += 8
        len += 8
        len += 8
        return len
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(cardId)
        out.putLong(imSenderUid)
        out.putLong(imReceiverUid)
        out.putLong(sendTs)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // A buffer with fewer than 32 bytes left fails on one of the reads, leaving the fields
        // before it already updated, and the failure is rethrown as InvalidProtocolData.
        try {
            cardId = inByteBuffer.long
            imSenderUid = inByteBuffer.long
            imReceiverUid = inByteBuffer.long
            sendTs = inByteBuffer.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val out_sb: StringBuilder = StringBuilder()
        out_sb.append(" PreviewCardInfo{")
        out_sb.append("cardId=")
        out_sb.append(cardId)
        out_sb.append(",")
        out_sb.append("imSenderUid=")
        out_sb.append(imSenderUid)
        out_sb.append(",")
        out_sb.append("imReceiverUid=")
        out_sb.append(imReceiverUid)
        out_sb.append(",")
        out_sb.append("sendTs=")
        out_sb.append(sendTs)
        out_sb.append("}")
        return out_sb.toString()
    }
}
