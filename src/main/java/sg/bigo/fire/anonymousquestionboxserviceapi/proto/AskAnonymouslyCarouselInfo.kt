package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/** One question in the question box's carousel: its id and text. */
class AskAnonymouslyCarouselInfo : Marshallable {
    var questionId: Long = 0
    var content: String? = ""

    override fun size(): Int = 8 + ProtoUtils.calcMarshallSize(content)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(questionId)
        ProtoUtils.marshallString(out, content)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            questionId = inByteBuffer.long
            content = ProtoUtils.unMarshallString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "AskAnonymouslyCarouselInfo{questionId=$questionId,content=$content}"
}
