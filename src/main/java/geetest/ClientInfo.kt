/*
 * Holds a client's identity fields and converts them to and from a binary buffer using ProtoUtils
 * helpers. size() gives the byte count that marshall() writes, so a caller can allocate the buffer
 * first. marshall() and unmarshall() must handle the fields in the same order, which differs from
 * the order they are declared in.
 */
package geetest

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils

class ClientInfo : ProtoMarshallable {

    var appId: Int = 0
    var clientVersion: Short = 0
    var clientType: Short = 0
    var deviceId: String = ""
    var countryCode: String = ""
    var extInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * The fixed part is 8 bytes (4 for appId, 2 for each short). The two strings and the map add
     * whatever ProtoUtils reports for them.
     */
    override fun size(): Int {
        var size = 0
        size += 4     /** appid */
        size += ProtoUtils.stringSize(deviceId)     /** deviceid */
        size += 2	/** clientVersion */
        size += 2	/** clientType */
        size += ProtoUtils.stringSize(countryCode)    /** countryCode */
        size += ProtoUtils.mapSize(extInfo)   /**映射表<key,value> */
        return size

    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // Wire order is appId, deviceId, clientVersion, clientType, countryCode, extInfo. size(),
        // marshall() and unmarshall() must change together.
        out.putInt(appId)
        ProtoUtils.putString(out, deviceId)
        out.putShort(clientVersion)
        out.putShort(clientType)
        ProtoUtils.putString(out, countryCode)
        ProtoUtils.putMap(out, extInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            this.appId = inByteBuffer.int
            this.deviceId = ProtoUtils.getString(inByteBuffer)
            this.clientVersion = inByteBuffer.short
            this.clientType = inByteBuffer.short
            this.countryCode = ProtoUtils.getString(inByteBuffer)
            // Entries are read into the existing extInfo map; the map is not replaced.
            ProtoUtils.getMap(inByteBuffer, extInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        val helper = StringBuilder(" bClientInfo{")
        helper.append("appid=").append(appId)
        helper.append(",deviceid=").append(deviceId)
        helper.append(",clientVersion=").append(clientVersion)
        helper.append(",clientType=").append(clientType)
        helper.append(",countryCode=").append(countryCode)
        helper.append(",extInfo=").append(extInfo)
        helper.append("}")
        return helper.toString()
    }

}
