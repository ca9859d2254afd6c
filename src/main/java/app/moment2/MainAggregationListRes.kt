/*
 * Holds a response that carries one aggregated list slice: its start, end and hot indexes, a
 * finished flag and a list of long ids. Six fixed fields take 36 bytes and are followed by
 * postList, whose encoded length ProtoUtils computes and writes. marshall and unmarshall must keep
 * the same field order, and size must add up exactly those fields.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import app.net.packet.SeqUriMessage

/**
 * @Description 获取主界面聚类后的数据响应
 */
class MainAggregationListRes : SeqUriMessage {

    /**
     * Declared before seqId, but on the wire seqId comes first and rescode second, as marshall and
     * unmarshall show.
     */
    var rescode: Int = 0
    /**
     * 请求seq
     */
    var seqId: Int = 0
    /**
     * 该聚类列表的起始位置
     */
    var startIndex: Long = 0
    /**
     * 该聚类列表的结束位置
     */
    var endIndex: Long = 0
    /**
     * 热点指数
     */
    var hotIndex: Long = 0
    /**
     * 是否拉取完毕
     */
    var isFinished: Int = 0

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
     * The fixed part is 4+4+8+8+8+4 = 36 bytes, so an empty postList gives 36 plus whatever
     * ProtoUtils counts for an empty collection.
     */
    override fun size(): Int {
        var size: Int = 0
        size += 4 //seqID
        size += 4 //rescode
        size += 8 //startIndex
        size += 8 //endIndex
        size += 8 //hotIndex
        size += 4 //isFinished
        size += ProtoUtils.collectionSize(postList)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        out.putLong(startIndex)
        out.putLong(endIndex)
        out.putLong(hotIndex)
        out.putInt(isFinished)
        // Long::class.javaObjectType passes the boxed java.lang.Long class, which matches the
        // element type of a List<Long>, not the primitive long class.
        ProtoUtils.marshallCollection(out, postList, Long::class.javaObjectType)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            rescode = inByteBuffer.int
            startIndex = inByteBuffer.long
            endIndex = inByteBuffer.long
            hotIndex = inByteBuffer.long
            isFinished = inByteBuffer.int
            // Reads into the existing postList instance rather than assigning a new list. Because
            // the list comes last, an underflow here leaves every fixed field already updated.
            ProtoUtils.unmarshallCollection(inByteBuffer, postList, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " PCS_GetMainAggregationListRes{" +
                "seqId=" + seqId +
                ",rescode=" + rescode +
                ",startIndex=" + startIndex +
                ",endIndex=" + endIndex +
                ",hotIndex=" + hotIndex +
                ",isFinished=" + isFinished +
                ",postList=" + postList +
                '}'.toString()
    }

    companion object {

        var uriCode: Int = 51882
    }
}
