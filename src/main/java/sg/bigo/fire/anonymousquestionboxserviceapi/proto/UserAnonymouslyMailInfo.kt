package sg.bigo.fire.anonymousquestionboxserviceapi.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * A user's anonymous question box: its guide text, its status (AnonymouslyMailStatus) and the
 * two background pictures, each a JSON object with a "url".
 */
class UserAnonymouslyMailInfo : Marshallable {
    var guideContent: String? = ""
    var status: Int = 0
    var guidePicture: String? = ""
    var auditGuidePicture: String? = ""

    override fun size(): Int {
        var size = ProtoUtils.strSize(guideContent)
        size += 4
        size += ProtoUtils.strSize(guidePicture)
        size += ProtoUtils.strSize(auditGuidePicture)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        ProtoUtils.putStr(out, guideContent)
        out.putInt(status)
        ProtoUtils.putStr(out, guidePicture)
        ProtoUtils.putStr(out, auditGuidePicture)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            guideContent = ProtoUtils.getStr(inByteBuffer)
            status = inByteBuffer.int
            guidePicture = ProtoUtils.getStr(inByteBuffer)
            auditGuidePicture = ProtoUtils.getStr(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " UserAnonymouslyMailInfo{guideContent=$guideContent,status=$status,guidePicture=$guidePicture,auditGuidePicture=$auditGuidePicture}"
    }
}
