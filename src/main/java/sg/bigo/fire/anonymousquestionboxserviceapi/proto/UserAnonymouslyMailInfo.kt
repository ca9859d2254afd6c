package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * A user's question box as their profile shows it: its state (AnonymouslyMailStatus), the guide
 * text and the guide pictures (JSON {"url": ...}), the one in use and the one under review.
 */
class UserAnonymouslyMailInfo : Marshallable {
    var uid: Long = 0
    var status: Int = 0
    var guideContent: String? = ""
    var guidePicture: String? = ""
    var auditGuidePicture: String? = ""

    override fun size(): Int = 8 + 4 + ProtoUtils.calcMarshallSize(guideContent) +
        ProtoUtils.calcMarshallSize(guidePicture) + ProtoUtils.calcMarshallSize(auditGuidePicture)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putInt(status)
        ProtoUtils.marshallString(out, guideContent)
        ProtoUtils.marshallString(out, guidePicture)
        ProtoUtils.marshallString(out, auditGuidePicture)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            uid = inByteBuffer.long
            status = inByteBuffer.int
            guideContent = ProtoUtils.unMarshallString(inByteBuffer)
            guidePicture = ProtoUtils.unMarshallString(inByteBuffer)
            auditGuidePicture = ProtoUtils.unMarshallString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() =
        "UserAnonymouslyMailInfo{uid=$uid,status=$status,guideContent=$guideContent,guidePicture=$guidePicture,auditGuidePicture=$auditGuidePicture}"
}
