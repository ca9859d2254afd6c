package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * Pushed when the user's question box changes: the questions to the user still unanswered, the
 * user's own questions with news, and the carousel. Same payload as GetAskAnonymouslySummaryRes.
 */
class AskAnonymouslyPushEvent : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var noReplyCount: Long = 0
    var myAskCount: Long = 0
    var askVec: MutableList<AskAnonymouslyCarouselInfo> = mutableListOf()

    override fun size(): Int {
        return 4 + 8 + 8 + ProtoUtils.listSize(askVec)
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(noReplyCount)
        out.putLong(myAskCount)
        ProtoUtils.marshallList(out, askVec, AskAnonymouslyCarouselInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            noReplyCount = inByteBuffer.long
            myAskCount = inByteBuffer.long
            ProtoUtils.unmarshallList(inByteBuffer, askVec, AskAnonymouslyCarouselInfo::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " AskAnonymouslyPushEvent{seqId=$seqId,noReplyCount=$noReplyCount,myAskCount=$myAskCount,askVec=$askVec}"
    }

    companion object {
        const val URI = 1458
    }
}
