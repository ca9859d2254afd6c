package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * One entry of the question box carousel: the text of a question.
 */
class AskAnonymouslyCarouselInfo : Marshallable {
    var content: String? = ""

    override fun size(): Int = ProtoUtils.strSize(content)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        ProtoUtils.putStr(out, content)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            content = ProtoUtils.getStr(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " AskAnonymouslyCarouselInfo{content=$content}"
    }
}
