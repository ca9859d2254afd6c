/*
 * Encodes and decodes a batch request made of seqId, four parallel-looking lists (uids, offsets,
 * counts, order types) and a reserved string map. The lists are private and are set one by one
 * through setters before marshall. ProtoUtils writes each list on its own with its own element
 * class, and size adds one collectionSize term per list in that same order. Nothing in this class
 * checks that the four lists have the same length.
 */
package photowall

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PhotoWallBatchGetUserPhotoBaseInfoByUidReq : SeqUriMessage {
    var seqId: Int = 0
    /**
     * Holds boxed Longs and is written with Long::class.javaObjectType; the three lists after it
     * hold Ints.
     */
    private var queryUids: MutableList<Long> = mutableListOf()
    /**
     * This list shares its name with no other field, but the setter's parameter uses the same
     * name, so this.offset is required inside setOffset.
     */
    private var offset: MutableList<Int> = mutableListOf()
    private var count: MutableList<Int> = mutableListOf()
    private var orderType: MutableList<Int> = mutableListOf()
    var reserved: MutableMap<String, String> = mutableMapOf()
    override fun uri(): Int = URI
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * 4 bytes for seqId, then one ProtoUtils.collectionSize term per list in marshall's order, then ProtoUtils.mapSize for
     * reserved.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += ProtoUtils.collectionSize(queryUids)
        size += ProtoUtils.collectionSize(offset)
        size += ProtoUtils.collectionSize(count)
        size += ProtoUtils.collectionSize(orderType)
        size += ProtoUtils.mapSize(reserved)
        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        // Write order is queryUids, offset, count, orderType, then reserved; unmarshall reads the
        // same sequence, and swapping two of the Int lists would decode silently into the wrong
        // fields because they share an element type.
        ProtoUtils.marshallCollection(out, queryUids, Long::class.javaObjectType)
        ProtoUtils.marshallCollection(out, offset, Int::class.javaObjectType)
        ProtoUtils.marshallCollection(out, count, Int::class.javaObjectType)
        ProtoUtils.marshallCollection(out, orderType, Int::class.javaObjectType)
        ProtoUtils.marshallMap(out, reserved, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            // Each list is filled in place in the object already held, which is either the initial
            // empty list or the one a setter installed.
            ProtoUtils.unmarshallCollection(inByteBuffer, queryUids, Long::class.javaObjectType)
            ProtoUtils.unmarshallCollection(inByteBuffer, offset, Int::class.javaObjectType)
            ProtoUtils.unmarshallCollection(inByteBuffer, count, Int::class.javaObjectType)
            ProtoUtils.unmarshallCollection(inByteBuffer, orderType, Int::class.javaObjectType)
            ProtoUtils.unmarshallMap(inByteBuffer, reserved, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // Underflow anywhere in the five ProtoUtils reads or the first getInt is rethrown as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Each setter stores the caller's list reference rather than copying it.
     */
    fun setQueryUids(queryUids: MutableList<Long>) {
        this.queryUids = queryUids
    }

    /**
     * Keeps the caller's list itself, so changing it later changes what marshall writes.
     */
    fun setOffset(offset: MutableList<Int>) {
        this.offset = offset
    }

    fun setCount(count: MutableList<Int>) {
        this.count = count
    }

    /**
     * Like the other setters, replaces the list object instead of adding to it.
     */
    fun setOrderType(orderType: MutableList<Int>) {
        this.orderType = orderType
    }

    override fun toString(): String {
        // Lists print through their own toString, in the same order marshall writes them.
        val sbuf = StringBuilder(" PCS_PhotoWallBatchGetUserPhotoBaseInfoByUidReq")
        sbuf.append("{seqId=").append(seqId)
                .append(",queryUids=").append(queryUids)
                .append(",offset=").append(offset)
                .append(",count=").append(count)
                .append(",orderType=").append(orderType)
                .append(",reserved=").append(reserved)
                .append("}")
        return sbuf.toString()
    }

    companion object {
        const val URI = 7340
    }
}
