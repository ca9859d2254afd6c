/*
 * Wire codec for one vote option: an int id, a string content and an int count, in that order.
 * optionId and content can only be set through unmarshall, while count is publicly writable.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

class VoteOption : Marshallable {
    /**
     * 投票选项的ID
     */
    var optionId: Int = 0
        private set
    var content: String = ""
        private set
    var count: Int = 0
    /**
     * 4 bytes for optionId, plus the encoded content, plus 4 bytes for count; this must match
     * marshall.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += ProtoUtils.calcStringSize(this.content)
        size += 4
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(this.optionId)
        ProtoUtils.marshallString(out, this.content)
        out.putInt(this.count)
        return out
    }

    /**
     * Reads in marshall's order. A short buffer raises InvalidProtocolData, and any fields already
     * read keep their new values.
     */
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            this.optionId = `in`.int
            this.content = ProtoUtils.unmarshallString(`in`)
            this.count = `in`.int
            return
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return (" VoteInfo{" +
                "optionId=" + optionId +
                ",content=" + content +
                ",count=" + count +
                "}")
    }
}
