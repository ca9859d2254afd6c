package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.b_2

/**
 * @Description  投票信息
 */
class MpVote : Marshallable {
    /**
     * 选项列表
     */
    var options:MutableList<VoteOption>  = ArrayList()

    /**
     * 总人数
     */
    var votedTotal:Int = 0

    /**
     * 投票的题目
     */
    var title:String = ""

    /**
     * 已投的选项
     */
    var votedOption:Int = 0

    /**
     * The field order here, in marshall and in unmarshall must match: options first, then
     * votedTotal, title and votedOption. Only 8 of these bytes are fixed width.
     */
    override fun size(): Int {
        var size: Int = 0
        size += b_2.b(options)
        size += 4 // votedTotal
        size += b_2.a(title)
        size += 4 //votedOption
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        b_2.e(out, options, VoteOption::class.java)
        out.putInt(votedTotal)
        b_2.g(out, title)
        out.putInt(votedOption)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // On a short buffer this throws InvalidProtocolData, and fields read before the shortfall
        // keep their new values.
        try {
            b_2.l(inByteBuffer, options, VoteOption::class.java)
            votedTotal = inByteBuffer.int
            title = b_2.o(inByteBuffer)
            votedOption = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " MpVote{" +
                "options=" + options +
                ",votedTotal=" + votedTotal +
                ",title=" + title +
                ",votedOption=" + votedOption +
                '}'.toString()
    }
}
