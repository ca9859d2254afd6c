/*
 * Models a bind-phone request packet as a flat binary record: size() predicts the byte count,
 * marshall writes each field into a ByteBuffer, and unmarshall reads them back in the same fixed
 * order. The sequence number is both the first encoded field and the value behind seq/setSeq, so a
 * caller can stamp it before encoding. Callers should allocate at least size() bytes before
 * calling marshall.
 */
package app.bindphone

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * All state lives in mutable fields with defaults, so an untouched instance encodes zeros, empty
 * strings and null byte arrays.
 */
class BindPhoneReq() : SeqUriMessage {
    override fun uri() = URI
    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    var seqId: Int = 0
    var appStr: String = ""
    var account: String = ""
    var type: Int = 0
    var uid: Long = 0
    var deviceId: String = ""
    var cookie: ByteArray? = null
    var phone: Long = 0
    var pinCode: Int = 0
    var operation: Int = 0
    var clientVersion: Int = 0
    var clientType: Byte = 0
    var authType: Int = 0
    var bindId: String = ""
    var token: String = ""
    var authCookie: ByteArray? = null
    var loginPattern: Int = 0
    var code: String = ""
    var clientSubType: Int = 0

    /**
     * The fixed fields add 49 bytes: eight ints give 32, two longs give 16, and clientType adds 1.
     * The six strings and two byte arrays add whatever ProtoUtils reports for their current
     * values, so call this again after changing any of them.
     */
    override fun size(): Int {
        var totalSize = 0
        totalSize += 4
        totalSize += ProtoUtils.calcStringSize(appStr)
        totalSize += ProtoUtils.calcStringSize(account)
        totalSize += 4
        totalSize += 8
        totalSize += ProtoUtils.calcStringSize(deviceId)
        totalSize += ProtoUtils.calcBytesSize(cookie)
        totalSize += 8
        totalSize += 4
        totalSize += 4
        totalSize += 4
        totalSize += 1
        totalSize += 4
        totalSize += ProtoUtils.calcStringSize(bindId)
        totalSize += ProtoUtils.calcStringSize(token)
        totalSize += ProtoUtils.calcBytesSize(authCookie)
        totalSize += 4
        totalSize += ProtoUtils.calcStringSize(code)
        totalSize += 4
        return totalSize
    }

    /**
     * Reads fields in exactly the order marshall writes them, and size() must list the same
     * fields. A string read as null becomes "", while either byte array may stay null.
     */
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appStr = ProtoUtils.getString(inByteBuffer) ?: ""
            account = ProtoUtils.getString(inByteBuffer) ?: ""
            type = inByteBuffer.int
            uid = inByteBuffer.long
            deviceId = ProtoUtils.getString(inByteBuffer) ?: ""
            cookie = ProtoUtils.getBytes(inByteBuffer)
            phone = inByteBuffer.long
            pinCode = inByteBuffer.int
            operation = inByteBuffer.int
            clientVersion = inByteBuffer.int
            clientType = inByteBuffer.get()
            authType = inByteBuffer.int
            bindId = ProtoUtils.getString(inByteBuffer) ?: ""
            token = ProtoUtils.getString(inByteBuffer) ?: ""
            authCookie = ProtoUtils.getBytes(inByteBuffer)
            loginPattern = inByteBuffer.int
            code = ProtoUtils.getString(inByteBuffer) ?: ""
            clientSubType = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            // A truncated buffer surfaces as InvalidProtocolData, but the fields read before the
            // underflow keep their new values.
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Writes at the buffer's current position and returns that same buffer. If the buffer has
     * fewer than size() bytes left, ByteBuffer throws BufferOverflowException partway through.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.putString(out, appStr)
        ProtoUtils.putString(out, account)
        out.putInt(type)
        out.putLong(uid)
        ProtoUtils.putString(out, deviceId)
        ProtoUtils.putBytes(out, cookie)
        out.putLong(phone)
        out.putInt(pinCode)
        out.putInt(operation)
        out.putInt(clientVersion)
        out.put(clientType)
        out.putInt(authType)
        ProtoUtils.putString(out, bindId)
        ProtoUtils.putString(out, token)
        ProtoUtils.putBytes(out, authCookie)
        out.putInt(loginPattern)
        ProtoUtils.putString(out, code)
        out.putInt(clientSubType)
        return out
    }

    companion object {
        @JvmField
        var URI = 6040
    }

    override fun toString(): String {
        return " BCS_BindPhone{seqId=$seqId,appStr=$appStr,account=$account,type=$type,uid=$uid,deviceid=$deviceId,cookie=" +
                "$cookie,phone=$phone,pincode=$pinCode,operation=$operation,clientVersion=$clientVersion,clientType=$clientType," +
                "authType=$authType,id=$bindId,token=$token,authCookie=$authCookie,loginPattern=$loginPattern,code=$code," +
                "clientSubType=$clientSubType}"
    }
}
