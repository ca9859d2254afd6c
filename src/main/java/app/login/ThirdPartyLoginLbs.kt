/*
 * Defines a request message carrying third-party login data (codes, device and client details, a
 * network configuration and a string map) to and from a ByteBuffer. size() gives the byte count
 * that marshall() writes, and unmarshall() reads the fields back in the same order, so all three
 * must list the same fields in the same sequence. The uri comes from a shared companion value, and
 * the sequence number lives in seqId.
 */
package app.login

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import svc.netconf.ClientNetConf
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class ThirdPartyLoginLbs : SeqUriMessage {
    companion object {
        /**
         * Shared by every instance through the companion object, so reassigning it changes what
         * uri() returns for all of them.
         */
        var uriId : Int = 0x198    // 408
    }

    override fun uri(): Int {
        return uriId
    }
    /**
     * Written first and read first on the wire; seq() and setSeq() read and write it.
     */
    var seqId : Int = 0
    override fun seq():Int =  seqId
    override fun setSeq(seq:Int){seqId = seq}

    var appStr : String = ""
    var appCipher : String = ""
    var code : String = ""
    var type : Int = 0
    var codeVerifier : String = ""
    var deviceId : String = ""
    var clientVersion:Int = 0
    var netConf : ClientNetConf = ClientNetConf()
    var clientType: Byte = 0
    var linkStep : Int = 0
    var redundancy : String = ""
    var token : String = ""
    var loginId : String = ""
    var loginPattern : Int = 0
    var clientSubType : Int = 0
    var abnormalOperation : Long = 0
    /**
     * unmarshall() keeps no return value from unmarshallMap, so decoded entries can only reach
     * this object through the map it passes in.
     */
    var geetestReq :Map<String, String> = mutableMapOf()

    /**
     * Adds fixed widths for primitives and ProtoUtils sizes for strings, netConf and the map. Six
     * 4-byte ints (24), one byte (1) and one long (8) make 33 fixed bytes, on top of whatever the
     * variable parts need even when empty.
     */
    override fun size(): Int {
        var size = 0
        size += 4   // seqId
        size += ProtoUtils.stringSize(appStr)
        size += ProtoUtils.stringSize(appCipher)
        size += ProtoUtils.stringSize(code)
        size += 4   // type
        size += ProtoUtils.stringSize(codeVerifier)
        size += ProtoUtils.stringSize(deviceId)
        size += 4   // clientVersion
        size += netConf.size()
        size += 1  // clientType
        size += 4  // linkStep
        size += ProtoUtils.stringSize(redundancy)
        size += ProtoUtils.stringSize(token)
        size += ProtoUtils.stringSize(loginId)
        size += 4   // loginPattern
        size += 4   // clientSubType
        size += 8   // abnormalOperation
        size += ProtoUtils.mapSize(geetestReq)

        return size
    }

    /**
     * Writes at the buffer's current position and advances it, so the buffer needs at least size()
     * bytes remaining or a put fails. Returns the same buffer.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoUtils.marshallString(out, appStr)
        ProtoUtils.marshallString(out, appCipher)
        ProtoUtils.marshallString(out, code)
        out.putInt(type)
        ProtoUtils.marshallString(out, codeVerifier)
        ProtoUtils.marshallString(out, deviceId)
        out.putInt(clientVersion)
        netConf.marshall(out)
        out.put(clientType)
        out.putInt(linkStep)
        ProtoUtils.marshallString(out, redundancy)
        ProtoUtils.marshallString(out, token)
        ProtoUtils.marshallString(out, loginId)
        out.putInt(loginPattern)
        out.putInt(clientSubType)
        out.putLong(abnormalOperation)
        ProtoUtils.marshallMap(out, geetestReq, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appStr = ProtoUtils.unmarshallString(inByteBuffer)
            appCipher = ProtoUtils.unmarshallString(inByteBuffer)
            code = ProtoUtils.unmarshallString(inByteBuffer)
            type = inByteBuffer.int
            codeVerifier = ProtoUtils.unmarshallString(inByteBuffer)
            deviceId = ProtoUtils.unmarshallString(inByteBuffer)
            clientVersion = inByteBuffer.int
            netConf.unmarshall(inByteBuffer)
            clientType = inByteBuffer.get()
            linkStep = inByteBuffer.int
            redundancy = ProtoUtils.unmarshallString(inByteBuffer)
            token = ProtoUtils.unmarshallString(inByteBuffer)
            loginId = ProtoUtils.unmarshallString(inByteBuffer)
            loginPattern = inByteBuffer.int
            clientSubType = inByteBuffer.int
            abnormalOperation = inByteBuffer.long
            ProtoUtils.unmarshallMap(inByteBuffer, geetestReq, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * One-line debug string of every field, with loginId shown under the key id.
     */
    override fun toString(): String {
        return " BCS_ThirdPartyLoginLbs{" +
                "seqId=" + seqId +
                ",appStr=" + appStr +
                ",appCipher=" + appCipher +
                ",code=" + code +
                ",type=" + type +
                ",codeVerifier=" + codeVerifier +
                ",deviceid=" + deviceId +
                ",clientVersion=" + clientVersion +
                ",netConf=" + netConf +
                ",clientType=" + clientType +
                ",linkStep=" + linkStep +
                ",redundancy=" + redundancy +
                ",token=" + token +
                ",id=" + loginId +
                ",loginPattern=" + loginPattern +
                ",clientSubType=" + clientSubType +
                ",abnormalOperation=" + abnormalOperation +
                ",geetestReq=" + geetestReq +
                "}"
    }
}
