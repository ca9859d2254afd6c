/*
 * Request body holding a sequence id, an app id and a type as three 32-bit integers. Callers set
 * appId and type, and the sequence is assigned through setSeq. size and marshall then produce a
 * fixed 12-byte body, which unmarshall reads back in the same order.
 */
package app.proto.message

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class PcsGetUploadAuthToken : SeqUriMessage {

    private var seqId = 0
    private var appId = 0
    private var type = 0

    fun setAppId(appId: Int) {
        this.appId = appId
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun uri(): Int {
        return uriCode
    }

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // The write order here must match the read order in unmarshall and the 4 + 4 + 4 counted
        // in size.
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(type)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            type = inByteBuffer.getInt()
        } catch (e: BufferUnderflowException) {
            // On a short buffer, the fields already read keep their new values and the rest keep
            // their old ones.
            throw InvalidProtocolData(e)
        }
    }

    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 4
        return size
    }

    override fun toString(): String {
        return " PCS_GetUploadAuthToken{" +
                "seqId=" + seqId +
                ",appId=" + appId +
                ",type=" + type +
                "}"
    }

    companion object {
        var uriCode: Int = 1862429
    }
}
