/*
 * Wire message with URI 427 that carries a user's sex, age, short id, name and avatar, and is
 * paired with its reply by seqId. marshall writes appId, seqId, sex as a 2-byte short, age, and
 * shortId as an 8-byte long, then name and avatar as ProtoUtils strings. unmarshall reads them in
 * the same order. size adds the 22 fixed bytes (4+4+2+4+8) to the two string sizes. A
 * BufferUnderflowException during reading becomes InvalidProtocolData.
 */
package app.protocol2

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class RegisterUserExtraInfoReq : SeqUriMessage {
    var appId = 0
    var seqId = 0
    var sex = 0.toShort()
    var age = 0
    var shortId: Long = 0
    /**
     * Both strings are nullable and are passed to ProtoUtils.stringSize and putString as they are.
     */
    var name: String? = ""
    var avatar: String? = ""

    companion object {
        var URI = 427
    }

    override fun uri(): Int {
        return URI
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun size(): Int {
        var size = 0
        size += 4 // int32_t
        size += 4 // int32_t
        size += 2 // int16_t
        size += 4 // int32_t
        size += 8 // int64_t
        size += ProtoUtils.stringSize(name)
        size += ProtoUtils.stringSize(avatar)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        // The order and width of each field here must match size() and unmarshall; a change in one
        // place shifts every later field for the reader.
        out.putShort(sex)
        out.putInt(age)
        out.putLong(shortId)
        ProtoUtils.putString(out, name)
        ProtoUtils.putString(out, avatar)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            sex = inByteBuffer.short
            age = inByteBuffer.int
            shortId = inByteBuffer.long
            name = ProtoUtils.getString(inByteBuffer)
            avatar = ProtoUtils.getString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PCS_RegisterUserExtraInfoReq{" +
                "appid=" + appId +
                ",seqId=" + seqId +
                ",sex=" + sex +
                ",age=" + age +
                ",shortid=" + shortId +
                ",name=" + name +
                ",avatar=" + avatar +
                "}"
    }
}
