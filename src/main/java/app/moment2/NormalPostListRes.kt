/*
 * Holds a response with one page of a normal post list: sequence id, result code, finished flag, a
 * start index and a list of long ids. Twenty fixed bytes come before the variable-length postList.
 * All three wire methods walk the fields in the same order.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import app.net.packet.SeqUriMessage

/**
 * @Description 获取普通主界面普通信息流
 */
class NormalPostListRes : SeqUriMessage {

    /**
     * 请求包的seqId
     */
    var seqId: Int = 0
    /**
     * 返回的status
     */
    var rescode: Int = 0

    /**
     * 是否已经拉取完毕
     */
    var isFinished: Int = 0
    /**
     * 当前列表的指针
     */
    var startIndex: Long = 0
    /**
     * 普通信息流列表
     */
    var postList: MutableList<Long> = ArrayList()

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The sum is 4+4+4+8 = 20 fixed bytes plus the encoded size of postList.
     */
    override fun size(): Int {
        var size: Int = 0
        size += 4 // seqId
        size += 4 // rescode
        size += 4 // isFinished
        size += 8 // startIndex
        size += ProtoUtils.collectionSize(postList)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        // isFinished is an int written before the long startIndex. This order differs from
        // MainAggregationListRes, where the finished flag follows the indexes.
        out.putInt(isFinished)
        out.putLong(startIndex)
        ProtoUtils.marshallCollection(out, postList, Long::class.javaObjectType)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            isFinished = inByteBuffer.int
            startIndex = inByteBuffer.long
            // Decodes boxed Long ids into the existing postList. The list is last, so a short
            // buffer leaves all fixed fields updated.
            ProtoUtils.unmarshallCollection(inByteBuffer, postList, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_GetNormalPostListRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",isFinished=" + isFinished +
                ",startIndex=" + startIndex +
                ",postList=" + postList +
                '}'.toString()
    }

    companion object {

        var uriCode: Int = 52906
    }
}
