/*
 * Encodes and decodes one request message as four Ints (seqId, appId, offset, count) followed by a
 * string-to-string reserved map. seqId comes from the SeqUriMessage sequence hooks, and the other
 * three Ints are set through setters before sending. size, marshall and unmarshall walk the same
 * fields in the same order, so a change to one of them must be made in all three.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class BatchGetPhotoWallNotifyReq : SeqUriMessage {
    var seqId: Int = 0
    private var appId: Int = 0
    private var offset: Int = 0
    private var count: Int = 0
    /**
     * unmarshall hands this same map object to ProtoUtils.unmarshallMap instead of assigning a new
     * one.
     */
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Must match the bytes marshall writes: four Ints at 4 bytes each (16), plus what ProtoUtils.mapSize gives
     * for reserved.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 4
        size += 4
        size += 4
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // This is the wire order that unmarshall reads back; swapping two lines here shifts every
        // later field on the other side.
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(offset)
        out.putInt(count)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            offset = inByteBuffer.int
            count = inByteBuffer.int
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A buffer holding fewer than the 16 bytes of Ints makes getInt throw
            // BufferUnderflowException, and the catch rethrows it as InvalidProtocolData, the type
            // this method declares.
            throw InvalidProtocolData(e)
        }
    }

    /**
     * appId, offset and count are private with setters only, so from outside they can be read back
     * only through toString.
     */
    fun setAppId(appId: Int) {
        this.appId = appId
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setCount(count: Int) {
        this.count = count
    }

    override fun toString(): String {
        // appId is printed under the key "appid".
        val sbuf = StringBuilder(" PCS_BatchGetPhotoWallNotifyReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",appid=").append(appId)
                .append(",offset=").append(offset)
                .append(",count=").append(count)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 4012
    }
}
