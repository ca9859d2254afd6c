package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * The question box summary: unanswered questions to the user (noReplyCount), the user's own
 * questions with news (myAskCount) and the carousel. rescode 200 is success.
 */
class GetAskAnonymouslySummaryRes : SeqUriMessage {
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        this.seqId = seq
    }
    var seqId: Int = 0
    var rescode: Int = 0
    var noReplyCount: Long = 0
    var myAskCount: Long = 0
    var askVec: MutableList<AskAnonymouslyCarouselInfo> = mutableListOf()

    override fun size(): Int {
        return 4 + 4 + 8 + 8 + ProtoUtils.listSize(askVec)
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putLong(noReplyCount)
        out.putLong(myAskCount)
        ProtoUtils.marshallList(out, askVec, AskAnonymouslyCarouselInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            noReplyCount = inByteBuffer.long
            myAskCount = inByteBuffer.long
            ProtoUtils.unmarshallList(inByteBuffer, askVec, AskAnonymouslyCarouselInfo::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " GetAskAnonymouslySummaryRes{seqId=$seqId,rescode=$rescode,noReplyCount=$noReplyCount,myAskCount=$myAskCount,askVec=$askVec}"
    }

    companion object {
        const val URI = 690
    }
}
