package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * The question box's counts and carousel, as the server sends them (pushed, or as the answer to
 * GetAnonymouslySummaryReq): questions the user asked, questions to the user not yet answered,
 * and the newest questions.
 */
class AskAnonymouslyPushEvent : Marshallable {
    var myAskCount: Long = 0
    var noReplyCount: Long = 0
    var askVec: MutableList<AskAnonymouslyCarouselInfo> = mutableListOf()

    override fun size(): Int = 8 + 8 + ProtoUtils.calcMarshallSize(askVec)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(myAskCount)
        out.putLong(noReplyCount)
        ProtoUtils.marshallCollection(out, askVec, AskAnonymouslyCarouselInfo::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            myAskCount = inByteBuffer.long
            noReplyCount = inByteBuffer.long
            ProtoUtils.unmarshallCollection(inByteBuffer, askVec, AskAnonymouslyCarouselInfo::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "AskAnonymouslyPushEvent{myAskCount=$myAskCount,noReplyCount=$noReplyCount,askVec=$askVec}"
}
