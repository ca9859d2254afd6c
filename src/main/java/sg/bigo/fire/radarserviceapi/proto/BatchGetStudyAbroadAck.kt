/*
 * Holds the reply that lists study-abroad user ids as seqId, rescode, an information string and a
 * list of Long uids. size, marshall and unmarshall all walk these four fields in the same order.
 * That lets a buffer sized by size and filled by marshall read back field for field through
 * unmarshall. seq and setSeq expose seqId through the SeqUriMessage interface.
 */
package sg.bigo.fire.radarserviceapi.proto

import app.net.packet.SeqUriMessage
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * 出国留学生名单
 */
class BatchGetStudyAbroadAck : SeqUriMessage {

    var seqId: Int = 0
    var rescode: Int = 0
    var information: String = ""
    var studyAbroadUids: MutableList<Long> = mutableListOf()

    override fun uri(): Int = pcsUri
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }

    companion object {

        /**
         * Type id that uri() returns; the matching request class uses a different id.
         */
        val pcsUri = 0x02AD
    }

    /**
     * Byte count that marshall writes: 8 fixed bytes for the two ints, plus whatever ProtoUtils
     * reports for the string and the list. Change it together with marshall whenever a field is
     * added or reordered.
     */
    override fun size(): Int {
        var size = 0
        size += 4 //seqId
        size += 4 //rescode
        size += ProtoUtils.sizeOfString(information) //information
        size += ProtoUtils.sizeOfCollection(studyAbroadUids) //studyAbroadUids
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(rescode)
        ProtoUtils.marshallString(out, information) //information
        ProtoUtils.marshallCollection(out, studyAbroadUids, Long::class.javaObjectType) //studyAbroadUids
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // Reads fields in the same order marshall writes them. A short buffer's
        // BufferUnderflowException is rethrown as InvalidProtocolData, and any other exception
        // passes through unchanged.
        try {
            this.seqId = inByteBuffer.int
            this.rescode = inByteBuffer.int
            this.information = ProtoUtils.unmarshallString(inByteBuffer) //information
            // The result goes into the existing studyAbroadUids list instance rather than being
            // assigned to the field.
            ProtoUtils.unmarshallCollection(
                inByteBuffer,
                this.studyAbroadUids,
                Long::class.javaObjectType
            ) //studyAbroadUids
        } catch (e: java.nio.BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = buildString {
        append(" PCS_BatchGetStudyAbroadAck{")
        append("seqId=").append(seqId)
        append(",rescode=").append(rescode)
        append(",information=").append(information)
        append(",studyAbroadUids=").append(studyAbroadUids)
        append("}")
    }
}
