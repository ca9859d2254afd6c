/*
 * Holds a vote: its options, the total number of voters, a title and the chosen option. options is
 * encoded first, so the positions of every later field depend on how long the encoded option list
 * is. size, marshall and unmarshall must list the fields in the same order.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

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
     * Only votedTotal and votedOption are fixed, at 4 bytes each. The option list and the title
     * add whatever ProtoUtils computes for them.
     */
    override fun size(): Int {
        var size: Int = 0
        size += ProtoUtils.collectionSize(options)
        size += 4 // votedTotal
        size += ProtoUtils.stringSize(title)
        size += 4 //votedOption
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        ProtoUtils.marshallCollection(out, options, VoteOption::class.java)
        out.putInt(votedTotal)
        ProtoUtils.marshallString(out, title)
        out.putInt(votedOption)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            // Appends VoteOption entries into the existing options list. An underflow in any later
            // field still leaves the decoded options in place when InvalidProtocolData is thrown.
            ProtoUtils.unmarshallCollection(inByteBuffer, options, VoteOption::class.java)
            votedTotal = inByteBuffer.int
            title = ProtoUtils.unmarshallString(inByteBuffer)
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
