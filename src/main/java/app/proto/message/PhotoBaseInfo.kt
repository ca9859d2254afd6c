/*
 * Marshallable record describing one photo: two 64-bit ids, a URL string, and six 32-bit integers
 * for status, theme, two timestamps, width and height. Unlike the SeqUriMessage classes it carries
 * no uri or sequence id. marshall, unmarshall and size must keep the same field order and widths,
 * because a mismatch shifts every later read.
 */
package app.proto.message

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

class PhotoBaseInfo : Marshallable {

    var photoId: Long = 0
    var photoOwner: Long = 0
    var photoUrl: String = ""
    var photoStatus: Int = 0

    var photoTheme: Int = 0
    var createTs: Int = 0
    var updateTs: Int = 0
    var photoWidth: Int = 0
    var photoHeight: Int = 0

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(photoId)
        out.putLong(photoOwner)
        // The URL has a content-dependent length and sits before the six integers, so none of them
        // lies at a fixed offset.
        ProtoUtils.marshallString(out, photoUrl)
        out.putInt(photoStatus)
        out.putInt(photoTheme)
        out.putInt(createTs)
        out.putInt(updateTs)
        out.putInt(photoWidth)
        out.putInt(photoHeight)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            photoId = inByteBuffer.getLong()
            photoOwner = inByteBuffer.getLong()
            photoUrl = ProtoUtils.unmarshallString(inByteBuffer)
            photoStatus = inByteBuffer.getInt()

            photoTheme = inByteBuffer.getInt()
            createTs = inByteBuffer.getInt()
            updateTs = inByteBuffer.getInt()
            photoWidth = inByteBuffer.getInt()
            photoHeight = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            // On a short buffer, the fields read before the failure keep their new values and
            // later fields keep their previous ones.
            throw InvalidProtocolData(e)
        }
    }

    override fun size(): Int {
        var size = 0

        // 8: long
        size += 8
        // 8: long
        size += 8
        // The fixed parts total 8 + 8 + 6 × 4 = 40 bytes; only this URL term varies with photoUrl.
        size += ProtoUtils.calcStringSize(photoUrl)
        // 4: int
        size += 4

        // 4: int
        size += 4
        // 4: int
        size += 4
        // 4: int
        size += 4

        // 4: int
        size += 4
        // 4: int
        size += 4

        return size
    }

    override fun toString(): String {
        return " PhotoBaseInfo{" +
                "photoId=" + photoId +
                ",photoOwner=" + photoOwner +
                ",photoUrl=" + photoUrl +
                ",photoStatus=" + photoStatus +
                ",photoTheme=" + photoTheme +
                ",createTs=" + createTs +
                ",updateTs=" + updateTs +
                ",photoWidth=" + photoWidth +
                ",photoHeight=" + photoHeight +
                "}"
    }
}
